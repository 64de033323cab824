package resultreceiver;

import app.parcel.TypedParcelCreator;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Parcelable carrier for a result callback. Writing it to a parcel sends a Binder that, when
 * called, reaches this object's onResult, which is empty here.
 */
public class CallbackHolder implements Parcelable {

    public static final Parcelable.Creator<CallbackHolder> CREATOR = (Parcelable.Creator) new TypedParcelCreator(23);

    public BinderCallback callback;

    public void onResult(int resultCode, Bundle data){
    }

    /**
     * Does nothing when no callback is set. A RemoteException from the call is swallowed, so the
     * caller gets no signal that delivery failed.
     */
    public final void sendResult(int resultCode, Bundle data){
        BinderCallback current = callback;
        if (current != null) {
            try {
                current.deliverResult(resultCode, data);
            } catch (RemoteException e) {
            }
        }
    }



    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The lock ensures that concurrent writes create and share one stub rather than two.
        synchronized (this) {
            if (callback == null) {
                this.callback = new CallbackConstants(this);
            }
            out.writeStrongBinder(this.callback.asBinder());
        }
    }
}
