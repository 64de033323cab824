// Stand-in for ReactiveNetwork's MarshmallowNetworkObservingStrategy (reactivenetwork-rx2 is an
// AAR whose dependency androidx.multidex is not served): a network callback and a device-idle
// receiver publish the connectivity; the last value is kept for the next comparison.
package com.github.pwittchen.reactivenetwork.library.rx2.network.observing.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.PowerManager;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import io.reactivex.Observable;
import io.reactivex.processors.PublishProcessor;

public class MarshmallowNetworkObservingStrategy {
  public final PublishProcessor<Connectivity> connectivitySubject = PublishProcessor.create();
  public Connectivity lastConnectivity = Connectivity.create();

  public Observable<Connectivity> observeNetworkConnectivity(final Context context) {
    final ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
      @Override public void onAvailable(Network network) {
        connectivitySubject.onNext(Connectivity.create(context));
      }

      @Override public void onLost(Network network) {
        connectivitySubject.onNext(Connectivity.create(context));
      }
    };
    final BroadcastReceiver idleReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context receiverContext, Intent intent) {
        PowerManager power = (PowerManager) receiverContext.getSystemService(Context.POWER_SERVICE);
        boolean idle = power.isDeviceIdleMode()
            && !power.isIgnoringBatteryOptimizations(receiverContext.getPackageName());
        connectivitySubject.onNext(idle ? Connectivity.create() : Connectivity.create(receiverContext));
      }
    };
    context.registerReceiver(idleReceiver,
        new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
    manager.registerNetworkCallback(new NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
        .build(), callback);
    // Unlike the library, which passes each value through a step that can emit the previous
    // connected state again after a network of another type is lost, this stub forwards each value
    // as it comes, and lastConnectivity is only recorded.
    return connectivitySubject.onBackpressureLatest()
        .doOnCancel(() -> {
          manager.unregisterNetworkCallback(callback);
          context.unregisterReceiver(idleReceiver);
        })
        .doAfterNext(connectivity -> lastConnectivity = connectivity)
        .startWith(Connectivity.create(context))
        .distinctUntilChanged()
        .toObservable();
  }
}
