package com.telmezo.data.offline.events;

/**
 * An offline episode changed. Nothing publishes it in this program; EventQueues names its queue.
 */
public class OfflineEpisodeStateChange {
}
