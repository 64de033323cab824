// Stand-in for androidx.activity's OnBackPressedDispatcher: the most recently added enabled callback
// handles back; with none, the fallback (the activity's own back handling) runs. A callback added
// with a LifecycleOwner takes part only while the owner is started and is dropped when it is
// destroyed.
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class OnBackPressedDispatcher {
    private final Runnable fallbackOnBackPressed;
    final ArrayDeque<OnBackPressedCallback> callbacks = new ArrayDeque<>();

    public OnBackPressedDispatcher() {
        this(null);
    }

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    public void addCallback(OnBackPressedCallback onBackPressedCallback) {
        addCancellableCallback(onBackPressedCallback);
    }

    Cancellable addCancellableCallback(final OnBackPressedCallback callback) {
        callbacks.add(callback);
        Cancellable cancellable = new Cancellable() {
            @Override
            public void cancel() {
                callbacks.remove(callback);
                callback.removeCancellable(this);
            }
        };
        callback.addCancellable(cancellable);
        return cancellable;
    }

    public void addCallback(LifecycleOwner owner, OnBackPressedCallback onBackPressedCallback) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        onBackPressedCallback.addCancellable(new LifecycleOnBackPressedCancellable(lifecycle, onBackPressedCallback));
    }

    /**
     * Only a completed back press is handled; the library also dispatches predictive-back start,
     * progress and cancel events to the callbacks.
     */
    public void onBackPressed() {
        for (Iterator<OnBackPressedCallback> it = callbacks.descendingIterator(); it.hasNext(); ) {
            OnBackPressedCallback callback = it.next();
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (fallbackOnBackPressed != null) {
            fallbackOnBackPressed.run();
        }
    }

    private class LifecycleOnBackPressedCancellable implements LifecycleEventObserver, Cancellable {
        private final Lifecycle lifecycle;
        private final OnBackPressedCallback callback;
        private Cancellable current;

        LifecycleOnBackPressedCancellable(Lifecycle lifecycle, OnBackPressedCallback callback) {
            this.lifecycle = lifecycle;
            this.callback = callback;
            lifecycle.addObserver(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                current = addCancellableCallback(callback);
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (current != null) {
                    current.cancel();
                    current = null;
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                cancel();
            }
        }

        @Override
        public void cancel() {
            lifecycle.removeObserver(this);
            callback.removeCancellable(this);
            if (current != null) {
                current.cancel();
                current = null;
            }
        }
    }
}
