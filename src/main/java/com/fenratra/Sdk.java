/*
 * Lazily made singleton that ties the platform's connectivity broadcasts to Connect, so the online
 * flag is refreshed after each network change.
 */
package com.fenratra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenratra.net.Connect;

public class Sdk {

    private static Sdk instance;

    public static Sdk getInstance() {
        if (instance == null) instance = new Sdk();
        return instance;
    }

    /**
     * The library's one global receiver: a connectivity change starts Connect again.
     */
    public void registerGlobalReceiver(Context context) {
        // Each call registers another receiver, so calling this once per process gives one refresh
        // per change; the intent's contents are ignored.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Connect.getInstance().start();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
