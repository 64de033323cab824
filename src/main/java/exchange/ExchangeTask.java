/*
 * Cancels the wrapped call when the okio AsyncTimeout expires, from the timeout's watchdog thread.
 */
package exchange;

import okhttp3.internal.connection.RealCall;
import okio.AsyncTimeout;

public final class ExchangeTask extends AsyncTimeout {

    public final RealCall delegate;

    public ExchangeTask(RealCall delegate) {
        this.delegate = delegate;
    }

    @Override public final void timedOut() {
        delegate.cancel();
    }
}
