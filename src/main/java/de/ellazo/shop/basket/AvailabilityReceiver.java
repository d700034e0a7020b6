/*
 * Broadcast receiver that checks mobile and Wi-Fi state on each broadcast and logs whether either
 * network is connected or connecting; it changes no state.
 */
package de.ellazo.shop.basket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.log.AppLogger;

public class AvailabilityReceiver extends BroadcastReceiver {
  public AvailabilityReceiver() {
    super();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ConnectivityManager conMgr =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

    boolean connect = isUp(netInfo);
    netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    // The |= keeps connect true if mobile was already up, so either network on its own counts as
    // connected.
    connect |= isUp(netInfo);
    if (connect) {
      AppLogger.info("onReceive connect");
    } else {
      AppLogger.info("onReceive disconnect");
    }
  }

  private boolean isUp(NetworkInfo netInfo) {
    // getNetworkInfo can return null when the device lacks that network type, and that case counts
    // as down.
    return netInfo != null && netInfo.isConnectedOrConnecting();
  }
}
