package com.telmezo.data.events;

/**
 * A push notification arrived. Carries nothing.
 */
public class PushNotificationReceivedEvent {
    private PushNotificationReceivedEvent() {}

    public static PushNotificationReceivedEvent create() {
        return new PushNotificationReceivedEvent();
    }
}
