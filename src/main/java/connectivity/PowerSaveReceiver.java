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
    public final void onReceive(Context aCtx, Intent intent) {

        MarshmallowNetworkObservingStrategy sub = subscriber;

        String ownPackage = aCtx.getPackageName();
        // The cast assumes the "power" service is a PowerManager.
        Object service = aCtx.getSystemService("power");

        PowerManager pm = (PowerManager) service;
        java.lang.String pkgName = ownPackage;

        // Both PowerManager calls below need API level 23 or later.
        boolean stillHasDiffPw = pm.isIgnoringBatteryOptimizations(pkgName);
        boolean interactive = pm.isDeviceIdleMode();
        boolean inactive = !stillHasDiffPw;


        // The network is reported unavailable only while the device is in idle mode and this app
        // is not exempt from battery optimizations.
        boolean batterysave = interactive && inactive;

        PublishProcessor h;

        h = (PublishProcessor) sub.connectivitySubject;


        if (batterysave) {

            Connectivity evt = Connectivity.create();


            h.onNext(evt);
        } else {

            // In every other case the current state read from the context is published.
            Connectivity evt = Connectivity.create(aCtx);

            h.onNext(evt);
        }
    }
}
