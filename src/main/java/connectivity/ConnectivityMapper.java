/*
 * Turns each incoming Connectivity value into a Flowable by comparing it with the value held in
 * the shared strategy's lastConnectivity field. setPrevious must run before the first map, because
 * map casts that field and calls methods on it with no null check. When the network type changes
 * from a connected value to a disconnected one whose detailed state is not IDLE, the stream
 * carries both the new and the previous value; otherwise it carries only the new one.
 */
package connectivity;

import android.net.NetworkInfo;

import io.reactivex.internal.functions.ObjectHelper;

import com.github.pwittchen.reactivenetwork.library.rx2.network.observing.strategy.MarshmallowNetworkObservingStrategy;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;

import io.reactivex.internal.operators.flowable.FlowableFromArray;
import io.reactivex.internal.operators.flowable.FlowableJust;

import io.reactivex.Flowable;

/**
 * Maps each new connectivity value to the stream to emit, with the help of the last one.
 */
public final class ConnectivityMapper {

    public final MarshmallowNetworkObservingStrategy strategy;

    public ConnectivityMapper(
            MarshmallowNetworkObservingStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Stores the value that the next map call compares against. A non-null argument that is not a
     * Connectivity fails the cast.
     */
    public void setPrevious(Object o) {
        Connectivity connectivity = (Connectivity) o;
        strategy.lastConnectivity = connectivity;
    }

    public Object map(Object o) {
        Connectivity connectivity = (Connectivity) o;

        // This is true whenever the type differs from the last value.
        boolean typeChanged =
                (((Connectivity) strategy.lastConnectivity).type() != connectivity.type());

        boolean wasConnected =
                ((Connectivity) strategy.lastConnectivity).state() == NetworkInfo.State.CONNECTED;

        boolean isDisconnected =
                connectivity.state() == NetworkInfo.State.DISCONNECTED;

        boolean shouldBeOnline =
                connectivity.detailedState() != NetworkInfo.DetailedState.IDLE;

        Flowable result;
        // Example: last value is wifi type and CONNECTED, new value is another type, DISCONNECTED
        // and not IDLE; all four hold and the stream emits the new value first, then the old one.
        if (typeChanged && wasConnected && isDisconnected && shouldBeOnline) {
            Connectivity[] items = {connectivity, (Connectivity) strategy.lastConnectivity};
            int bufferSize = Flowable.bufferSize();
            result = new FlowableFromArray(items);
        } else {
            Connectivity[] items = {connectivity};
            int bufferSize = Flowable.bufferSize();
            Connectivity item = items[0];
            // The single item must be non-null; requireNonNull throws a NullPointerException with
            // this message otherwise.
            ObjectHelper.requireNonNull(item, "item is null");
            result = new FlowableJust(item);
        }


        return result;
    }
}
