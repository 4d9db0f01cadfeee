package com.telmezo.data.events;

/**
 * A country changed; the queue it is posted on tells which one (contents or device). Nothing
 * publishes it in this program; EventQueues names its queues.
 */
public class CountryChangeEvent {
}
