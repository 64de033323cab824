package resultreceiver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of the result callback: it parcels a deliverResult call onto the remote Binder,
 * which must be set before use.
 */
public final class CallbackProxy implements BinderCallback {
    public IBinder remote;
    @Override
    public final IBinder asBinder() { return this.remote; }
    @Override
    public final void deliverResult(int resultCode, Bundle resultData) throws RemoteException {
        Parcel data = Parcel.obtain();

        try {
            // The token, result code, presence flag and optional Bundle are written in the order
            // the stub's onTransact reads them. Code 1 equals FIRST_CALL_TRANSACTION, the code the
            // stub routes to deliverResult.
            data.writeInterfaceToken(BinderCallback.DESCRIPTOR);
            data.writeInt(resultCode);
            if (resultData != null) {
                data.writeInt(1);
                resultData.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // one-way call, no reply expected
            remote.transact(1, data, null, 1);
        } finally {
            // Recycled in finally, so the pooled parcel is returned even when transact throws.
            data.recycle();
        }
    }
}
