/*
 * Local Binder stub that receives deliverResult transactions and forwards the code and Bundle to
 * the owning holder's onResult. It attaches itself under the shared descriptor, so a same-process
 * query for that interface returns this object directly. Its wire format (int code, int presence
 * flag, then the Bundle) matches what CallbackProxy writes.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackConstants extends Binder implements BinderCallback {

    /** The transaction code of deliverResult. */
    public static final int CODE = IBinder.FIRST_CALL_TRANSACTION;

    public final CallbackHolder holder;

    public CallbackConstants(CallbackHolder callbackHolder) {
        super();
        holder = callbackHolder;
        this.attachInterface(this, BinderCallback.DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String DESCRIPTOR_KEY = BinderCallback.DESCRIPTOR;
        // Only call codes check the interface token; INTERFACE_TRANSACTION lies outside this
        // range, so the descriptor query is answered without one.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION){
            data.enforceInterface(DESCRIPTOR_KEY);
        }
        if (code == INTERFACE_TRANSACTION){
            reply.writeString(DESCRIPTOR_KEY);
            return true;
        } else if (code == FIRST_CALL_TRANSACTION){
            // Reads the result code first, then a presence flag where 0 means a null Bundle and
            // any other value means a Bundle follows.
            deliverResult(data.readInt(), (Bundle) (data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null));
            return true;
        }
        else {
            return super.onTransact(code, data, reply, flags);
        }

    }

    @Override
    public final void deliverResult(int resultCode, Bundle resultData) {
        CallbackHolder tmpHolder = holder;
        tmpHolder.onResult(resultCode, resultData);
    }
}
