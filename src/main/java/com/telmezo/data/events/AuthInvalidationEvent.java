package com.telmezo.data.events;

/**
 * The API refused the current token; the session is over. Carries nothing.
 */
public class AuthInvalidationEvent {
    private AuthInvalidationEvent() {}

    public static AuthInvalidationEvent create() {
        return new AuthInvalidationEvent();
    }
}
