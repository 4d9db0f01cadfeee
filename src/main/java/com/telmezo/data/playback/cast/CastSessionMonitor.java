package com.telmezo.data.playback.cast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to monitor the session status.
 */
public class CastSessionMonitor {
    private static final Logger LOGGER = LoggerFactory.getLogger(CastSessionMonitor.class);

    private boolean _active;

    /**
     * @return boolean true if session is active, false otherwise
     */
    public boolean isSessionActive() {
        // Returns the stored flag without querying the cast framework.
        return _active;
    }
}
