package com.telmezo.data.events;

/**
 * Marker interface to mark events related to the player playback.
 *
 */
public interface PlayerEvent
{

}
