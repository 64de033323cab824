// Stand-in for androidx.lifecycle:lifecycle-livedata-core's LiveData: holds a value on the main
// thread and hands each new value (and, on registering, the current one) to its observers;
// postValue hands a value over from any thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, Integer> mObservers = new LinkedHashMap<>();
    private final Object mDataLock = new Object();
    private Object mData = NOT_SET;
    private int mVersion = -1;
    private Object mPendingData = NOT_SET;
    private final Runnable mPostValueRunnable = new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Object newValue;
            synchronized (mDataLock) {
                newValue = mPendingData;
                mPendingData = NOT_SET;
            }
            setValue((T) newValue);
        }
    };

    /**
     * Unlike lifecycle-livedata-core, no onActive or onInactive hook runs when the first observer
     * is added or the last one removed.
     */
    public void observeForever(Observer<? super T> observer) {
        assertMainThread("observeForever");
        if (mObservers.containsKey(observer)) {
            return;
        }
        mObservers.put(observer, -1);
        considerNotify(observer);
    }

    public void removeObserver(Observer<? super T> observer) {
        assertMainThread("removeObserver");
        mObservers.remove(observer);
    }

    protected void postValue(T value) {
        boolean postTask;
        synchronized (mDataLock) {
            postTask = mPendingData == NOT_SET;
            mPendingData = value;
        }
        if (postTask) {
            new Handler(Looper.getMainLooper()).post(mPostValueRunnable);
        }
    }

    protected void setValue(T value) {
        assertMainThread("setValue");
        mVersion++;
        mData = value;
        for (Observer<? super T> observer : new ArrayList<>(mObservers.keySet())) {
            if (mObservers.containsKey(observer)) {
                considerNotify(observer);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Observer<? super T> observer) {
        if (mData == NOT_SET || mObservers.get(observer) >= mVersion) {
            return;
        }
        mObservers.put(observer, mVersion);
        observer.onChanged((T) mData);
    }

    private static void assertMainThread(String methodName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background thread");
        }
    }
}
