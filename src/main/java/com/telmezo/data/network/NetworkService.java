package com.telmezo.data.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telmezo.data.bus.EventBus;

/**
 * Tells which kind of network the device is on right now.
 */
public class NetworkService {

    public enum State {
        NONE,
        WIFI,
        MOBILE,
        OTHER
    }

    private final ConnectivityManager _connectivity;

    /**
     * The bus is part of the signature the app builds this service with; nothing listens for
     * network changes yet, so none are published.
     */
    public NetworkService(Context context, EventBus bus) {
        _connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Read on each call, so the answer follows the device without listening for changes.
     */
    public State getState() {
        NetworkInfo info = _connectivity != null ? _connectivity.getActiveNetworkInfo() : null;

        if (info == null || !info.isConnected()) {
            return State.NONE;
        }

        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return State.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return State.MOBILE;
            default:
                return State.OTHER;
        }
    }
}
