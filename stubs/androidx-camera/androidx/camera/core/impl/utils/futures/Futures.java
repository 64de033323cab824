// Stand-in for CameraX's Futures (camera-core impl utils futures): immediate futures, a future that
// does not pass cancellation back to its input, and one that fails when its input takes too long.
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Futures {
    private Futures() {
    }

    public static <V> ListenableFuture<V> immediateFuture(V value) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(value);
            return "immediateFuture";
        });
    }

    public static <V> ListenableFuture<V> immediateFailedFuture(Throwable cause) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.setException(cause);
            return "immediateFailedFuture";
        });
    }

    /** Completes the completer with the future's outcome, once the future is done. */
    public static <V> void propagate(ListenableFuture<V> future, CallbackToFutureAdapter.Completer<V> completer) {
        // Cancelling the completer's future here never cancels the input, so propagate acts like
        // nonCancellationPropagating in this stub; CameraX's propagate cancels the input future
        // when the completer is cancelled.
        future.addListener(() -> {
            try {
                completer.set(future.get());
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
            } catch (InterruptedException | java.util.concurrent.CancellationException e) {
                completer.setCancelled();
            }
        }, Runnable::run);
    }

    /** Tells the callback of the future's outcome, on the executor, once the future is done. */
    public static <V> void addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback,
            java.util.concurrent.Executor executor) {
        future.addListener(() -> {
            V value;
            try {
                value = future.get();
            } catch (ExecutionException e) {
                callback.onFailure(e.getCause());
                return;
            } catch (InterruptedException | RuntimeException e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(value);
        }, executor);
    }

    public static <V> ListenableFuture<V> nonCancellationPropagating(ListenableFuture<V> future) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            propagate(future, completer);
            return "nonCancellationPropagating[" + future + "]";
        });
    }

    public static <V> ListenableFuture<V> makeTimeoutFuture(long timeoutMillis, ScheduledExecutorService scheduler,
            ListenableFuture<V> input) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            propagate(input, completer);
            if (!input.isDone()) {
                ScheduledFuture<?> timeout = scheduler.schedule(() -> completer.setException(
                        new TimeoutException("Future[" + input + "] is not done within " + timeoutMillis + " ms.")),
                        timeoutMillis, TimeUnit.MILLISECONDS);
                input.addListener(() -> timeout.cancel(true), Runnable::run);
            }
            return "TimeoutFuture[" + input + "]";
        });
    }
}
