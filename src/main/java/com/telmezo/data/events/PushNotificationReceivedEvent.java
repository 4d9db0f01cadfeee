package com.telmezo.data.events;

/**
 * A push notification arrived. Nothing publishes it in this program; EventQueues names its queue.
 */
public class PushNotificationReceivedEvent {
}
