// Stand-in for ReactiveNetwork's entry point (reactivenetwork-rx2 is an AAR whose dependency
// androidx.multidex is not served).
package com.github.pwittchen.reactivenetwork.library.rx2;

import android.content.Context;
import com.github.pwittchen.reactivenetwork.library.rx2.network.observing.strategy.MarshmallowNetworkObservingStrategy;
import io.reactivex.Observable;

public class ReactiveNetwork {
  /** Emits the current connectivity, then every change of it. */
  public static Observable<Connectivity> observeNetworkConnectivity(Context context) {
    return new MarshmallowNetworkObservingStrategy().observeNetworkConnectivity(context);
  }
}
