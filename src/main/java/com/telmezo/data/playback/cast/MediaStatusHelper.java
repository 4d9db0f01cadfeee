/*
 * Maps Cast MediaStatus integer codes to readable upper-case names.
 */
package com.telmezo.data.playback.cast;

import com.google.android.gms.cast.MediaStatus;

public class MediaStatusHelper {
    /**
     * Returns the name of an idle reason constant, or null for any code not listed.
     */
    public static String getIdleReasonDescription(int value) {
        switch (value) {
            case MediaStatus.IDLE_REASON_ERROR:
                return "ERROR";
            case MediaStatus.IDLE_REASON_CANCELED:
                return "CANCELED";
            case MediaStatus.IDLE_REASON_FINISHED:
                return "FINISHED";
            case MediaStatus.IDLE_REASON_INTERRUPTED:
                return "INTERRUPTED";
            case MediaStatus.IDLE_REASON_NONE:
                return "NONE";
        }

        return null;
    }

    /**
     * Works the same way for player state codes. An unlisted code returns null, while
     * PLAYER_STATE_UNKNOWN maps to "UNKNOWN".
     */
    public static String getPlayerStateDescription(int value) {
        switch (value) {
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return "BUFFERING";
            case MediaStatus.PLAYER_STATE_IDLE:
                return "IDLE";
            case MediaStatus.PLAYER_STATE_PAUSED:
                return "PAUSED";
            case MediaStatus.PLAYER_STATE_PLAYING:
                return "PLAYING";
            case MediaStatus.PLAYER_STATE_UNKNOWN:
                return "UNKNOWN";
        }

        return null;
    }
}
