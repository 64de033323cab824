package exchange;

import bytestreams.TimeoutTask;

public final class ExchangeTask extends TimeoutTask {

    public final ExchangeCall delegate;

    public ExchangeTask(ExchangeCall delegate) {
        this.delegate = delegate;
    }

    /**
     * Cancelling the wrapped call is the only thing this task does when it executes.
     */
    @Override public final void execute() {
        delegate.cancel();
    }
}
