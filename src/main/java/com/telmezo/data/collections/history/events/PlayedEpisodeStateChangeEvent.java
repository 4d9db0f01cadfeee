package com.telmezo.data.collections.history.events;

/**
 * Episodes added to or removed from the played history. Nothing publishes it in this program;
 * EventQueues names its queue.
 */
public class PlayedEpisodeStateChangeEvent {
}
