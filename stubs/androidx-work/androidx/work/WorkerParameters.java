// Stand-in for androidx.work:work-runtime's WorkerParameters (AndroidX is not served on Maven
// Central here): what WorkManager hands a worker it creates for one run.
package androidx.work;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class WorkerParameters {
    private final UUID mId;
    private final Set<String> mTags;
    private final int mRunAttemptCount;
    private final Executor mBackgroundExecutor;

    WorkerParameters(UUID id, Set<String> tags, int runAttemptCount, Executor backgroundExecutor) {
        mId = id;
        mTags = tags;
        mRunAttemptCount = runAttemptCount;
        mBackgroundExecutor = backgroundExecutor;
    }

    public UUID getId() {
        return mId;
    }

    public Set<String> getTags() {
        return mTags;
    }

    public int getRunAttemptCount() {
        return mRunAttemptCount;
    }

    public Executor getBackgroundExecutor() {
        return mBackgroundExecutor;
    }
}
