package com.telmezo.data.events;

/**
 * The user picked another episode order for a show. Nothing publishes it in this program;
 * EventQueues names its queue.
 */
public class ShowEpisodesSortingChangeEvent {
}
