/*
 * Lets one downstream subscriber be fed by a series of upstream subscriptions in turn, keeping the
 * outstanding request count across switches. The AtomicInteger value is a work-in-progress
 * counter: only the thread that raises it from 0 touches upstream and requested. Callers that
 * can't take ownership leave input in pendingUpstream, pendingRequests or pendingProduced and
 * raise the counter, so the owner folds that input in. drainLoop merges everything pending and
 * issues one request to the chosen upstream after leaving its loop.
 */
package reactive;

import org.reactivestreams.Subscription;

import io.reactivex.internal.util.BackpressureHelper;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.exceptions.ProtocolViolationException;

/**
 * Holds the current upstream subscription and can switch to a new one, keeping track of
 * requested and produced amounts in between.
 */
public abstract class SubscriptionArbiter extends AtomicInteger implements Subscription {


    private static final long serialVersionUID = -2189523197179400958L;


    /**
     * Set when a request brings the requested amount to Long.MAX_VALUE.
     */
    public boolean unbounded;

    @SuppressWarnings("rawtypes")
    public final AtomicReference pendingUpstream = new AtomicReference<Subscription>();

    public final AtomicLong pendingRequests = new AtomicLong();

    public final AtomicLong pendingProduced = new AtomicLong();


    public Subscription upstream;

    public long requested;

    public volatile boolean cancelled;

    public SubscriptionArbiter() {

    }

    /**
     * Enters drainLoop only when the counter goes from 0 to 1; otherwise the increment tells the
     * running loop to make another pass.
     */
    public final void drain() {
        if (getAndIncrement() != 0) {
            return;
        }
        drainLoop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void cancel() {
        // Repeated cancels return early; the flag is set before drain so that whichever thread
        // owns the loop cancels the current and pending upstreams.
        if (cancelled) {
            return;
        }

        cancelled = true;

        drain();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            if (unbounded) {
                return;
            }

            // Fast path: with no contention, requested is updated directly instead of going
            // through pendingRequests.
            if (get() == 0 && compareAndSet(0, 1)) {
                long r = requested;

                // addCap saturates at Long.MAX_VALUE; e.g. requested 5 plus n = Long.MAX_VALUE - 2
                // gives Long.MAX_VALUE, so unbounded is set and later requests return at once.
                if (r != Long.MAX_VALUE && (requested = BackpressureHelper.addCap(r, n)) == Long.MAX_VALUE) {
                    unbounded = true;
                }

                Subscription a = upstream;

                // A nonzero result means other threads queued work meanwhile, so it is drained
                // before n is forwarded.
                if (decrementAndGet() != 0) {
                    drainLoop();
                }

                if (a != null) {
                    a.request(n);
                }

                return;
            }

            // Another thread owns the loop: n is parked with a saturating add and picked up on
            // that thread's next pass.
            BackpressureHelper.add(pendingRequests, n);

            drain();
        }
    }


    public final void drainLoop() {
        int missed = 1;

        long requestAmount = 0L;
        Subscription requestTarget = null;

        for (; ; ) {

            // Reading first avoids a write when nothing is pending; getAndSet then claims the
            // value so it is handled once.
            Subscription pa = (Subscription) pendingUpstream.get();
            if (pa != null) {
                pa = (Subscription) pendingUpstream.getAndSet(null);
            }

            long pr = pendingRequests.get();
            if (pr != 0L) {
                pr = pendingRequests.getAndSet(0L);
            }

            long pp = pendingProduced.get();
            if (pp != 0L) {
                pp = pendingProduced.getAndSet(0L);
            }

            Subscription a = upstream;

            // After cancel, the current upstream is dropped and a newly arrived one is cancelled
            // instead of installed.
            if (cancelled) {
                if (a != null) {
                    a.cancel();
                    upstream = null;
                }
                if (pa != null) {
                    pa.cancel();
                }
            } else {
                long r = requested;
                if (r != Long.MAX_VALUE) {
                    // New requested = requested + pending requests - pending produced, e.g. 10 + 5
                    // - 12 = 3; the subtraction is skipped once the sum saturates.
                    long u = BackpressureHelper.addCap(r, pr);
                    if (u != Long.MAX_VALUE) {
                        u -= pp;
                        if (u < 0L) {
                            // Producing more than was requested is reported to the global error
                            // handler and the count is clamped to 0.
                            RxJavaPlugins.onError(new ProtocolViolationException("More produced than requested: " + u));
                            u = 0L;
                        }
                    }
                    r = u;
                    requested = r;
                }

                // A switched-in upstream is asked for the whole outstanding amount.
                if (pa != null) {
                    upstream = pa;

                    if (r != 0L) {
                        requestAmount = BackpressureHelper.addCap(requestAmount, r);
                        requestTarget = pa;
                    }
                } else {
                    // Without a switch, only newly added requests go to the current upstream,
                    // which was already asked for the rest.
                    if (a != null && pr != 0L) {
                        requestAmount = BackpressureHelper.addCap(requestAmount, pr);
                        requestTarget = a;
                    }
                }
            }

            // Removes the passes just handled; a nonzero result means more signals arrived, so the
            // loop runs again.
            missed = addAndGet(-missed);
            if (missed == 0) {
                break;
            }

        }

        // The request is made after the counter is back at 0, so calls it triggers into this
        // arbiter are not held up.
        if (requestAmount != 0L) {
            requestTarget.request(requestAmount);
        }
    }
}
