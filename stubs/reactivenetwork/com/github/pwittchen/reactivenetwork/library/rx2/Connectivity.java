// Stand-in for ReactiveNetwork's Connectivity (reactivenetwork-rx2 is an AAR whose dependency
// androidx.multidex is not served): the network state read from ConnectivityManager.
package com.github.pwittchen.reactivenetwork.library.rx2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {
  private final NetworkInfo.State state;
  private final NetworkInfo.DetailedState detailedState;
  private final int type;

  private Connectivity(NetworkInfo.State state, NetworkInfo.DetailedState detailedState, int type) {
    this.state = state;
    this.detailedState = detailedState;
    this.type = type;
  }

  /** A disconnected state with no network type. */
  public static Connectivity create() {
    return new Connectivity(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.IDLE, -1);
  }

  /** The state of the active network, or the disconnected state when there is none. */
  public static Connectivity create(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    if (info == null) {
      return create();
    }
    return new Connectivity(info.getState(), info.getDetailedState(), info.getType());
  }

  public NetworkInfo.State state() {
    return state;
  }

  public NetworkInfo.DetailedState detailedState() {
    return detailedState;
  }

  public int type() {
    return type;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Connectivity)) return false;
    Connectivity that = (Connectivity) o;
    return type == that.type && state == that.state && detailedState == that.detailedState;
  }

  @Override public int hashCode() {
    return 31 * (31 * state.hashCode() + detailedState.hashCode()) + type;
  }

  @Override public String toString() {
    return "Connectivity{state=" + state + ", detailedState=" + detailedState + ", type=" + type + '}';
  }
}
