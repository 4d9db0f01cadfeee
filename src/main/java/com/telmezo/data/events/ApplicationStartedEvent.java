/*
 * Immutable record of an application start: whether it is a new install, the install timestamp and
 * the startup duration. No getters are declared, so the values are only set through started or the
 * constructor.
 */
package com.telmezo.data.events;

public class ApplicationStartedEvent {
    private final boolean _newInstall;
    private final long _installTimestamp;
    private final long _startupDuration;

    public ApplicationStartedEvent(boolean newInstall, long installTimestamp, long startupDuration) {
        _newInstall = newInstall;
        _installTimestamp = installTimestamp;
        _startupDuration = startupDuration;
    }

    public static ApplicationStartedEvent started(boolean newInstall, long installTimestamp, long startupDuration) {
        return new ApplicationStartedEvent(newInstall, installTimestamp, startupDuration);
    }
}
