/*
 * Watches connectivity-change broadcasts and calls each ConnectivityListener when the active
 * network is connected or connecting. The constructor adds the first listener and registers the
 * receiver on the given Context at once; more listeners can be added through the public listeners
 * list. ignoreNextEvent starts true because this broadcast is sticky, so registering delivers the
 * current state immediately and that first delivery is dropped. Network state comes from
 * getActiveNetworkInfo, which returns null without the ACCESS_NETWORK_STATE permission.
 */
package com.zennora.open.udid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public final class NetworkChangeMonitor {
    private Context mContext;
    /**
     * Public and writable, so a caller can set it to skip exactly one more broadcast.
     */
    public boolean ignoreNextEvent;
    public ArrayList<ConnectivityListener> listeners;
    private BroadcastReceiver connectivityReceiver;

    public NetworkChangeMonitor(Context context, ConnectivityListener listener) {
        this.listeners = new ArrayList<ConnectivityListener>();
        this.connectivityReceiver = new BroadcastReceiver() {
            public final void onReceive(Context context, Intent intent) {
                if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    NetworkInfo networkInfo = NetworkChangeMonitor.getActiveNetworkInfo(context);
                    // The flag is cleared by the first matching broadcast whatever its content.
                    if(NetworkChangeMonitor.this.ignoreNextEvent) {
                        NetworkChangeMonitor.this.ignoreNextEvent = false;
                        return;
                    }

                    // Listeners are only notified when a network becomes available.
                    if(networkInfo == null) {
                        for (ConnectivityListener ignored : NetworkChangeMonitor.this.listeners) {
                        }
                    } else if(networkInfo.isConnectedOrConnecting()) {
                        for (ConnectivityListener connectivityListener : NetworkChangeMonitor.this.listeners) {
                            connectivityListener.onNetworkConnected();
                        }
                    } else {
                        for (ConnectivityListener ignored : NetworkChangeMonitor.this.listeners) {
                        }
                    }
                }

            }
        };
        this.mContext = context;
        this.ignoreNextEvent = true;
        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered during construction, so the context must be able to register
        // receivers at that moment.
        this.mContext.registerReceiver(this.connectivityReceiver, intentFilter);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The permission is checked against this app's own package; without it the method
            // returns null, which the receiver handles like no network.
            if(connectivityManager != null && context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            UdidLog.ErrorLog.log(e);
        }

        return null;
    }

    public interface ConnectivityListener {
        void onNetworkConnected();
    }
}
