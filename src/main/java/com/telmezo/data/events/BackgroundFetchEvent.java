package com.telmezo.data.events;

/**
 * A background fetch is due. Nothing publishes it in this program; EventQueues names its queue.
 */
public class BackgroundFetchEvent {
}
