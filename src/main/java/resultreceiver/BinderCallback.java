/*
 * Binder interface that delivers an int result code plus an optional Bundle; its descriptor turns
 * each dollar sign into a dot.
 */
package resultreceiver;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BinderCallback extends IInterface {

    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$','.');

    /**
     * Deliver result.
     */
    void deliverResult(int resultCode, Bundle resultData) throws RemoteException;
}
