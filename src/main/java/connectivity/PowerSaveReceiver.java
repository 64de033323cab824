/*
 * Pushes a fresh Connectivity value into the strategy's connectivitySubject each time a broadcast
 * arrives. It asks the power service whether the device is in idle (doze) mode and whether this
 * package is exempt from battery optimizations. It emits a context-free Connectivity.create() only
 * in idle mode without the exemption; otherwise it emits a value built from the context.
 */
package connectivity;

import io.reactivex.processors.PublishProcessor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.github.pwittchen.reactivenetwork.library.rx2.network.observing.strategy.MarshmallowNetworkObservingStrategy;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;

public final class PowerSaveReceiver extends BroadcastReceiver {


    public final MarshmallowNetworkObservingStrategy subscriber;

    public PowerSaveReceiver(
            MarshmallowNetworkObservingStrategy subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        MarshmallowNetworkObservingStrategy strategy = subscriber;

        String ownPackage = context.getPackageName();
        Object service = context.getSystemService("power");

        PowerManager pm = (PowerManager) service;
        java.lang.String pkgName = ownPackage;

        // Both PowerManager calls exist only from API 23 onward.
        boolean ignoringOptimizations = pm.isIgnoringBatteryOptimizations(pkgName);
        boolean idle = pm.isDeviceIdleMode();
        boolean inactive = !ignoringOptimizations;


        // Both must hold: idle mode with the app exempt gives false, so a full context-based value
        // is sent.
        boolean batterysave = idle && inactive;

        PublishProcessor subject;

        // Fails with a ClassCastException if the subject is not a PublishProcessor.
        subject = (PublishProcessor) strategy.connectivitySubject;


        if (batterysave) {

            Connectivity evt = Connectivity.create();


            subject.onNext(evt);
        } else {

            Connectivity evt = Connectivity.create(context);

            subject.onNext(evt);
        }
    }
}
