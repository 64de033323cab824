// Stand-in for androidx.work:work-runtime's PeriodicWorkRequest (AndroidX is not served on Maven
// Central here): a worker class to run again and again, every repeat interval (at least 15
// minutes, as in the library), with its tags and constraints.
package androidx.work;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    public static final long MIN_PERIODIC_INTERVAL_MILLIS = 15 * 60 * 1000L;

    private final UUID mId;
    final Class<? extends ListenableWorker> mWorkerClass;
    final long mIntervalMillis;
    final Constraints mConstraints;
    final Set<String> mTags;

    PeriodicWorkRequest(Builder builder) {
        mId = UUID.randomUUID();
        mWorkerClass = builder.mWorkerClass;
        mIntervalMillis = builder.mIntervalMillis;
        mConstraints = builder.mConstraints;
        mTags = Collections.unmodifiableSet(new LinkedHashSet<>(builder.mTags));
    }

    public UUID getId() {
        return mId;
    }

    public static final class Builder {
        final Class<? extends ListenableWorker> mWorkerClass;
        final long mIntervalMillis;
        Constraints mConstraints = Constraints.NONE;
        final Set<String> mTags = new LinkedHashSet<>();

        /**
         * The flex arguments are ignored here, unlike the library, which keeps a flex window of at
         * least five minutes within each repeat interval.
         */
        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval,
                TimeUnit repeatIntervalTimeUnit, long flexInterval, TimeUnit flexIntervalTimeUnit) {
            mWorkerClass = workerClass;
            mIntervalMillis = Math.max(MIN_PERIODIC_INTERVAL_MILLIS, repeatIntervalTimeUnit.toMillis(repeatInterval));
            mTags.add(workerClass.getName());
        }

        public Builder addTag(String tag) {
            mTags.add(tag);
            return this;
        }

        public Builder setConstraints(Constraints constraints) {
            mConstraints = constraints;
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
