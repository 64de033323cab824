package connectivity;

import events.EventPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import common.EmojiMetadataRepo;

import network.Connectivity;

public final class PowerSaveReceiver extends BroadcastReceiver {


    public final EmojiMetadataRepo subscriber;

    public PowerSaveReceiver(
            EmojiMetadataRepo subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void onReceive(Context aCtx, Intent intent) {

        EmojiMetadataRepo sub = subscriber;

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

        EventPublisher h;

        h = (EventPublisher) sub.publisher;


        if (batterysave) {

            Connectivity evt = Connectivity.unavailable();


            h.publish(evt);
        } else {

            // In every other case the current state read from the context is published.
            Connectivity evt = Connectivity.fromContext(aCtx);

            h.publish(evt);
        }
    }
}
