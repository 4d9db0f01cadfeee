package com.telmezo.data.events;

/**
 * The network connection changed. Nothing publishes it in this program (NetworkService is read on
 * demand); EventQueues names its queue.
 */
public class NetworkStateChangeEvent {
}
