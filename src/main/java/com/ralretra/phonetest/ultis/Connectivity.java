/*
 * Three static checks, each asking a system service for the current state on every call, with
 * nothing kept between calls.
 */
package com.ralretra.phonetest.ultis;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

public class Connectivity {

    /**
     * A SIM is in: its state is neither absent nor unknown.
     */
    public static boolean isSimSupport(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephonyManager.getSimState();
        // States such as PIN required or not ready count as a SIM in place.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isConnectedWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active, which counts as not on Wi-Fi.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The sticky battery broadcast reports a plug (AC, USB or wireless).
     */
    public static boolean isConnectedCharge(Context context) {
        // With a null receiver this registers nothing and returns the last sticky battery
        // broadcast, or null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // 0, also the default, means running on battery.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0;
    }
}
