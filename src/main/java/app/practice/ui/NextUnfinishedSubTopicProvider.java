/*
 * Runs as a bolts continuation after a task that yields practice dashboard data, and turns that
 * data into a subtopic index. It looks up the topic's dashboard entry through the subject tree,
 * then walks the topic's own subtopic list from a shared cursor, skipping subtopics the dashboard
 * marks finished. The cursor is an IntRef shared with the caller, so the position reached carries
 * over to later runs. When every remaining subtopic is finished, the result wraps startIndex into
 * range.
 */
package app.practice.ui;

import com.dralaro.practice.model.PracticeSubTopic;
import com.dralaro.practice.model.PracticeTopic;
import com.dralaro.symbolablibrary.models.userdata.DashboardSubTopic;
import com.dralaro.symbolablibrary.models.userdata.DashboardSubject;
import com.dralaro.symbolablibrary.models.userdata.DashboardTopic;
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData;

import java.util.HashMap;

/**
 * Finds the index of the next subtopic not marked finished, scanning from cursor.element. Both kind
 * branches compute the same result.
 */
public final class NextUnfinishedSubTopicProvider<T> implements bolts.Continuation<T, Object> {

    public final PracticeTopic topic;
    public final int startIndex;
    /**
     * This value bounds the scan and is also the modulus of the fallback. With zero here and the
     * loop not entered, the fallback throws ArithmeticException.
     */
    public final int subTopicCount;
    /**
     * This class only ever increments the cursor and never resets it, so a later run starts where
     * the previous one stopped.
     */
    public final kotlin.jvm.internal.Ref.IntRef cursor;
    public final int kind;

    public NextUnfinishedSubTopicProvider(
            PracticeTopic topic,
            kotlin.jvm.internal.Ref.IntRef cursor,
            int subTopicCount,
            int startIndex,
            int kind
    ) {
        this.kind = kind;
        this.topic = topic;
        this.cursor = cursor;
        this.subTopicCount = subTopicCount;
        this.startIndex = startIndex;
    }

    @Override
    public Object then(bolts.Task<T> result) {

        PracticeTopic topic = this.topic;
        int startIndex = this.startIndex;
        int subTopicCount = this.subTopicCount;
        kotlin.jvm.internal.Ref.IntRef cursor = this.cursor;
        int kind = this.kind;

        // The cast throws ClassCastException unless result.getResult() returns PracticeDashboardData.
        PracticeDashboardData data = (PracticeDashboardData) result.getResult();

        switch (kind) {
            case 0:
                // Each missing level (subject, topics map or topic entry) leaves subTopics null,
                // and the scan then treats nothing as finished.
                Object subject = data.getSubjectTree().get(topic.getSubjectIdForTopicList());


                HashMap<String, DashboardSubTopic> subTopics = null;

                if (subject != null) {
                    HashMap<String, DashboardTopic> topics = ((DashboardSubject) subject).getTopics();

                    if (topics != null) {
                        DashboardTopic dashboardTopic = topics.get(topic.getKey());

                        if (dashboardTopic != null) {
                            subTopics = dashboardTopic.getSubTopics();
                        }
                    }
                }


                Integer currentIndex;
                // cursor.element advances in place, so the caller's cursor keeps the reached position.
                // Example: count 5, cursor.element 2, subtopics 2 and 3 finished and 4 not, returns 4
                // and leaves cursor.element at 4.
                while (cursor.element < subTopicCount){

                    // Without dashboard subtopics, no subtopic can be known to be finished, so the
                    // current cursor index is returned at once without advancing.
                    if (subTopics != null) {

                        // The topic's own subtopic list is indexed by the cursor, so it must hold
                        // at least subTopicCount entries, or get throws IndexOutOfBoundsException.
                        PracticeSubTopic subTopic = (PracticeSubTopic) topic.getSubTopics().get(cursor.element);

                        DashboardSubTopic dashboardSubTopic = subTopics.get(subTopic.getKey());

                        // A subtopic that is absent from the dashboard counts as unfinished, and
                        // its index is returned.
                        if (dashboardSubTopic != null && dashboardSubTopic.isFinished()) {
                            ++cursor.element;
                        } else {
                            currentIndex = Integer.valueOf(cursor.element);

                            return currentIndex;
                        }
                    } else {

                        currentIndex = Integer.valueOf(cursor.element);

                        return currentIndex;
                    }
                }
                // This is reached only when every subtopic from the cursor onward is finished;
                // cursor.element then equals subTopicCount. Example: count 5 and startIndex 7
                // return 2.
                currentIndex = Integer.valueOf(startIndex % subTopicCount);

                return currentIndex;

            // The subject and subTopics locals declared in case 0 are in scope here, so this
            // branch reassigns them before use instead of declaring new ones.
            default:
                subject = data.getSubjectTree().get(topic.getSubjectIdForTopicList());


                subTopics = null;

                if (subject != null) {
                    HashMap<String, DashboardTopic> topics = ((DashboardSubject) subject).getTopics();

                    if (topics != null) {
                        DashboardTopic dashboardTopic = topics.get(topic.getKey());

                        if (dashboardTopic != null) {
                            subTopics = dashboardTopic.getSubTopics();
                        }
                    }
                }


                // Same scan as kind 0: cursor.element is advanced in place, and missing dashboard data
                // returns the current index.
                while (cursor.element < subTopicCount){

                    if (subTopics != null) {

                        PracticeSubTopic subTopic = (PracticeSubTopic) topic.getSubTopics().get(cursor.element);

                        DashboardSubTopic dashboardSubTopic = subTopics.get(subTopic.getKey());

                        if (dashboardSubTopic != null && dashboardSubTopic.isFinished()) {
                            ++cursor.element;
                        } else {

                            currentIndex = Integer.valueOf(cursor.element);

                            return currentIndex;
                        }
                    } else {

                        currentIndex = Integer.valueOf(cursor.element);

                        return currentIndex;
                    }
                }
                // As in kind 0, the cursor is left at subTopicCount while the returned index wraps
                // startIndex into range.
                currentIndex = Integer.valueOf(startIndex % subTopicCount);

                return currentIndex;
        }
    }
}
