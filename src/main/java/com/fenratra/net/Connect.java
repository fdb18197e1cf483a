/*
 * Keeps one public online flag that start recomputes from the active network. start reads its
 * context from AppConfig, so AppConfig.init must have run first.
 */
package com.fenratra.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenratra.utility.AppConfig;

/**
 * Whether this device is online; started with the app and again on each connectivity change.
 */
public class Connect {

    private static Connect instance;

    public static Connect getInstance() {
        if (instance == null) instance = new Connect();
        return instance;
    }

    public boolean online;

    public void start() {
        ConnectivityManager manager = (ConnectivityManager) AppConfig.getInstance().context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        online = network != null && network.isConnected();
        Log.d("BaseLib", "Connect online: " + online);
    }
}
