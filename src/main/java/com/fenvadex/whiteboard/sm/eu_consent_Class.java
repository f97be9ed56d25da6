/*
 * One static check of network connectivity, made through ConnectivityManager's active network
 * info.
 */
package com.fenvadex.whiteboard.sm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class eu_consent_Class {

    /** Whether the device has a connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
