package reactive;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueSubscription;

import org.reactivestreams.Subscriber;

/**
 * A subscription that hands a single value to its receiver and then completes,
 * on the first valid request.
 */
public final class ScalarSubscription
        extends AtomicInteger
        implements QueueSubscription {

    private static final long serialVersionUID = -3830916580126663321L;


    public final Subscriber actual;


    public final Object value;

    public ScalarSubscription(Subscriber actual, Object value) {
        this.actual = actual;
        this.value = value;

    }

    /**
     * Overwrites any state. A later request finds no state 0 and emits nothing. Cancelling from
     * inside onNext suppresses onComplete.
     */
    @Override
    public void cancel() {

        int STATE_CANCELLED = 2;
        lazySet(STATE_CANCELLED);
    }

    @Override
    public void clear() {

        // Marks the value as taken, so neither poll nor request emits it again.
        int STATE_WITH_VALUE = 1;
        lazySet(STATE_WITH_VALUE);
    }

    @Override
    public void request(long n) {

        // Non-positive amounts are rejected and nothing is emitted.
        if (!SubscriptionHelper.validate(n)) {
            return;
        }

        {

            final int STATE_BEFORE_VALUE = 0;
            final int STATE_WITH_VALUE = 1;
            final int STATE_CANCELLED = 2;

            // The compare-and-set delivers the value at most once, even with repeated or
            // concurrent requests.
            if (compareAndSet(STATE_BEFORE_VALUE, STATE_WITH_VALUE)) {
                Subscriber downstream = actual;
                downstream.onNext(value);

                {
                    // State is read again because onNext may have cancelled. In that case
                    // onComplete is skipped.
                    int x = get();
                    boolean notCancelled = x != STATE_CANCELLED;

                    if (notCancelled) {
                        downstream.onComplete();
                    }
                }


            }
        }
    }


    /**
     * Answers mode 1 only if the requested mode includes it, otherwise 0.
     */
    @Override
    public int requestFusion(int requestMode) {
        return requestMode & SYNC;
    }


    @Override
    public boolean isEmpty() {

        int k = get();
        int sentinel = 0;

        // Empty in any state other than 0, that is, once the value is taken or the subscription is
        // cancelled.
        if (k != sentinel) {

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean offer(Object o) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object poll() {

        for (; ; ) {
            // Hands out the value once. Every later poll returns null.
            if (get() == 0) {
                lazySet(1);

                return value;
            }
            return null;
        }
    }
}
