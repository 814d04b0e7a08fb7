/*
 * Keeps one process-wide ConnectivityManager callback for internet-capable networks and turns its
 * events into connected or disconnected calls on one listener. register binds the callback to the
 * application's ConnectivityManager, onAvailable and onLost keep the set of live networks, and
 * notifyListener passes each change to the main thread. Nothing is reported until register has
 * run.
 */
package com.allavik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.allavik.BaseActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches connectivity with a ConnectivityManager network callback (API 21 and above) and tells
 * the listener set last, on the main thread. The callback is registered once, on the application
 * context, however many activities call register.
 */
public class NetworkMonitor extends ConnectivityManager.NetworkCallback {

    private static NetworkMonitor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectivityManager connectivityManager;
    private BaseActivity.ConnectivityListener connectivityListener;
    /**
     * Networks reported available and not yet lost. With Wi-Fi and cellular both up, losing Wi-Fi
     * leaves cellular in the set, so no false is sent; only losing the last one reports a
     * disconnection.
     */
    private final Set<Network> availableNetworks = new HashSet<>();

    private NetworkMonitor() {
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void register(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returning when this manager is already held keeps repeated register calls from
        // registering the callback again.
        if (manager == null || manager == connectivityManager) {
            return;
        }
        if (connectivityManager != null) {
            try {
                // The callback comes off the previous manager first, so events never arrive from
                // both.
                connectivityManager.unregisterNetworkCallback(this);
            } catch (IllegalArgumentException e) {
                AppLog.logError(NetworkMonitor.class.getSimpleName(), e);
            }
        }
        connectivityManager = manager;
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, this);
    }

    public void setConnectivityListener(BaseActivity.ConnectivityListener connectivityListener) {
        this.connectivityListener = connectivityListener;
    }

    @Override
    public void onAvailable(Network network) {
        availableNetworks.add(network);
        // Sent for every network that comes up, so the listener can get true several times in a
        // row.
        notifyListener(true);
    }

    @Override
    public void onLost(Network network) {
        availableNetworks.remove(network);
        if (availableNetworks.isEmpty()) {
            notifyListener(false);
        }
    }

    private void notifyListener(final boolean isConnected) {
        // The listener is read when the runnable runs, so the listener set by then gets the call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectivityListener != null) {
                    connectivityListener.onConnectivityChanged(isConnected);
                }
            }
        });
    }
}
