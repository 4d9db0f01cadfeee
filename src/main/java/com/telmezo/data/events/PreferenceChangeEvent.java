package com.telmezo.data.events;

/**
 * A stored preference changed. Nothing publishes it in this program; EventQueues names its queue.
 */
public class PreferenceChangeEvent {
}
