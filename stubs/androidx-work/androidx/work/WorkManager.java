// Stand-in for androidx.work:work-runtime's WorkManager (AndroidX is not served on Maven Central
// here). Enqueued periodic work runs on the configuration's executor: once when it is enqueued and
// then every repeat interval, each run only once the request's constraints hold (network from
// ConnectivityManager, battery and charging from the sticky battery broadcast, idle from
// PowerManager; while they do not, they are checked again every 30 seconds). A run that asks to
// retry runs again after an exponential back-off (30 s doubling, at most 5 hours). Work is kept in
// memory only, for the life of the process; the flex window of a request is not modelled. Tests
// call initialize(context, configuration) with their own executor to run work when they choose.
package androidx.work;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static final String TAG = "WM-WorkManager";
    private static final long CONSTRAINT_RECHECK_MILLIS = 30_000L;
    private static final long BACKOFF_MILLIS = 30_000L;
    private static final long MAX_BACKOFF_MILLIS = 5 * 60 * 60 * 1000L;
    private static final float BATTERY_LOW_FRACTION = 0.15f;

    private static WorkManager sInstance;

    private final Context mContext;
    private final Configuration mConfiguration;
    private final ScheduledExecutorService mTimer;
    private final Map<String, PeriodicRun> mUniqueWork = new HashMap<>();

    private WorkManager(Context context, Configuration configuration) {
        mContext = context;
        mConfiguration = configuration;
        mTimer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "WM.timer");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** The WorkManager of this application, made with the default configuration on first use. */
    public static synchronized WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            replaceInstance(new WorkManager(app, new Configuration.Builder().build()));
        }
        return sInstance;
    }

    /** Sets this application's WorkManager up with a configuration; only before first use. */
    public static synchronized void initialize(Context context, Configuration configuration) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The library throws on any second initialize in the process. This stub throws only for
        // the same application context, and otherwise shuts the old instance down.
        if (sInstance != null && sInstance.mContext == app) {
            throw new IllegalStateException("WorkManager is already initialized for this application");
        }
        replaceInstance(new WorkManager(app, configuration));
    }

    /** A new application (a new process, or a new test) gets its own WorkManager. */
    private static void replaceInstance(WorkManager workManager) {
        if (sInstance != null) {
            sInstance.shutdown();
        }
        sInstance = workManager;
    }

    private synchronized void shutdown() {
        for (PeriodicRun run : mUniqueWork.values()) {
            run.cancel();
        }
        mUniqueWork.clear();
        mTimer.shutdownNow();
    }

    /**
     * This returns nothing here, where the library returns an Operation for observing the enqueue.
     */
    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName,
            ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy, PeriodicWorkRequest periodicWork) {
        PeriodicRun existing = mUniqueWork.get(uniqueWorkName);
        if (existing != null) {
            if (existingPeriodicWorkPolicy == ExistingPeriodicWorkPolicy.KEEP) {
                return;
            }
            existing.cancel();
        }
        PeriodicRun run = new PeriodicRun(periodicWork);
        mUniqueWork.put(uniqueWorkName, run);
        run.schedule(0);
    }

    boolean constraintsMet(Constraints constraints) {
        NetworkType network = constraints.getRequiredNetworkType();
        if (network != NetworkType.NOT_REQUIRED) {
            ConnectivityManager cm = mContext.getSystemService(ConnectivityManager.class);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return false;
            }
            switch (network) {
                case UNMETERED:
                case TEMPORARILY_UNMETERED:
                    if (cm.isActiveNetworkMetered()) {
                        return false;
                    }
                    break;
                case METERED:
                    if (!cm.isActiveNetworkMetered()) {
                        return false;
                    }
                    break;
                case NOT_ROAMING:
                    if (info.isRoaming()) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        if (constraints.requiresBatteryNotLow() || constraints.requiresCharging()) {
            Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                if (constraints.requiresCharging() && plugged == 0) {
                    return false;
                }
                int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (constraints.requiresBatteryNotLow() && plugged == 0
                        && status != BatteryManager.BATTERY_STATUS_UNKNOWN && level >= 0 && scale > 0
                        && level / (float) scale <= BATTERY_LOW_FRACTION) {
                    return false;
                }
            } else if (constraints.requiresCharging()) {
                return false;
            }
        }
        if (constraints.requiresDeviceIdle()) {
            PowerManager pm = mContext.getSystemService(PowerManager.class);
            // isDeviceIdleMode reports Doze. The library's idle constraint is JobScheduler's own
            // idle state, so the two can disagree.
            if (pm == null || !pm.isDeviceIdleMode()) {
                return false;
            }
        }
        // requiresStorageNotLow is never read here, so such work runs even on low storage, where
        // the library would hold it back.
        return true;
    }

    /** One unique periodic request: its next run on the timer and the attempt count for back-off. */
    private final class PeriodicRun {
        private final PeriodicWorkRequest mRequest;
        private ScheduledFuture<?> mNext;
        private ListenableWorker mRunning;
        private boolean mCancelled;
        private long mPeriodStart;
        private int mAttempt;

        PeriodicRun(PeriodicWorkRequest request) {
            mRequest = request;
        }

        void schedule(long delayMillis) {
            synchronized (WorkManager.this) {
                if (mCancelled) {
                    return;
                }
                if (delayMillis <= 0) {
                    // Due now: straight to the executor, so a test's executor holds it at once.
                    mConfiguration.getExecutor().execute(this::runOnce);
                } else {
                    mNext = mTimer.schedule(() -> mConfiguration.getExecutor().execute(this::runOnce),
                            delayMillis, TimeUnit.MILLISECONDS);
                }
            }
        }

        void cancel() {
            synchronized (WorkManager.this) {
                mCancelled = true;
                if (mNext != null) {
                    mNext.cancel(false);
                }
                if (mRunning != null) {
                    mRunning.stop();
                }
            }
        }

        private void runOnce() {
            ListenableWorker worker;
            synchronized (WorkManager.this) {
                if (mCancelled) {
                    return;
                }
                if (!constraintsMet(mRequest.mConstraints)) {
                    schedule(CONSTRAINT_RECHECK_MILLIS);
                    return;
                }
                if (mAttempt == 0) {
                    mPeriodStart = System.currentTimeMillis();
                }
                WorkerParameters params = new WorkerParameters(UUID.randomUUID(), mRequest.mTags,
                        mAttempt, mConfiguration.getExecutor());
                try {
                    // Only the public (Context, WorkerParameters) constructor is tried here, where
                    // the library first asks the configuration's WorkerFactory.
                    worker = mRequest.mWorkerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(mContext, params);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "Could not create " + mRequest.mWorkerClass.getName(), e);
                    finished(ListenableWorker.Result.failure());
                    return;
                }
                mRunning = worker;
            }
            ListenableFuture<ListenableWorker.Result> future;
            try {
                // startWork runs here on the configuration's executor thread, whereas the library
                // calls it on the main thread.
                future = worker.startWork();
            } catch (RuntimeException e) {
                Log.e(TAG, "Work " + mRequest.mWorkerClass.getName() + " failed to start", e);
                finished(ListenableWorker.Result.failure());
                return;
            }
            future.addListener(() -> {
                ListenableWorker.Result result;
                try {
                    result = future.get();
                } catch (Exception e) {
                    Log.e(TAG, "Work " + mRequest.mWorkerClass.getName() + " failed", e);
                    result = ListenableWorker.Result.failure();
                }
                finished(result);
            }, DirectExecutor.INSTANCE);
        }

        /** Success and failure end this period; retry runs again after the back-off delay. */
        private void finished(ListenableWorker.Result result) {
            synchronized (WorkManager.this) {
                mRunning = null;
                if (result instanceof ListenableWorker.Result.Retry) {
                    mAttempt++;
                    long backoff = Math.min(MAX_BACKOFF_MILLIS, BACKOFF_MILLIS << Math.min(mAttempt - 1, 20));
                    schedule(backoff);
                } else {
                    mAttempt = 0;
                    long nextStart = mPeriodStart + mRequest.mIntervalMillis;
                    schedule(Math.max(0, nextStart - System.currentTimeMillis()));
                }
            }
        }
    }
}
