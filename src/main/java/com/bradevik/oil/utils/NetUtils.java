package com.bradevik.oil.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /**
     * True when the device has a connected network; needs ACCESS_NETWORK_STATE.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is up, such as in airplane mode.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as not available.
        return info != null && info.isConnected();
    }
}
