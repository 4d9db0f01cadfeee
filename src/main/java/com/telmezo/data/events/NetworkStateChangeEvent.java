package com.telmezo.data.events;

/**
 * The network connection changed; the new state is read from NetworkService.
 */
public class NetworkStateChangeEvent {
    private NetworkStateChangeEvent() {}

    public static NetworkStateChangeEvent create() {
        return new NetworkStateChangeEvent();
    }
}
