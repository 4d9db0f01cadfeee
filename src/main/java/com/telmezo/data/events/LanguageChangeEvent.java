package com.telmezo.data.events;

/**
 * The contents language changed. Nothing publishes it in this program; EventQueues names its queue.
 */
public class LanguageChangeEvent {
}
