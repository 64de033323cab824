package reactive;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.internal.fuseable.QueueSubscription;

/**
 * Base for queue subscriptions that keep their state in an AtomicLong and do not accept
 * offered values.
 */
public abstract class BaseLongSubscription extends AtomicLong implements QueueSubscription {


    private static final long serialVersionUID = -6671519529404341862L;


    public BaseLongSubscription() {


    }

    /**
     * Values cannot be pushed in, so offer always throws UnsupportedOperationException.
     */
    @Override
    public final boolean offer(Object x) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
