package com.telmezo.data.events;

/**
 * A background fetch is due. Carries nothing.
 */
public class BackgroundFetchEvent {
    private BackgroundFetchEvent() {}

    public static BackgroundFetchEvent create() {
        return new BackgroundFetchEvent();
    }
}
