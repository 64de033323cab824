/*
 * Declares what a practice session exposes: score counts, progress model, problem data, identity,
 * state flags and per-index result tasks, plus reset and setInPractice to change its state.
 */
package app.practice.ui;

import com.dralaro.symbolablibrary.models.userdata.UserProblemData;

import bolts.Task;

public interface PracticeSession {
    int getCorrectCount();

    PracticeProgressAdapter getProgressModel();

    UserProblemData getProblemData();

    String getSessionId();

    String getSubject();

    int getTotalCount();

    boolean hasNext();

    boolean isCompleted();

    Task getResultAt(int i);

    void reset();

    void setInPractice(boolean z);

    boolean isFinished();

    boolean isOffline();

    boolean isRetry();

    boolean isSkipped();

    boolean isTimed();
}
