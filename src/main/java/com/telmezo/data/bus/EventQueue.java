package com.telmezo.data.bus;

/**
 * Typed key of the event bus. Queues are compared by identity, so one shared instance per event
 * kind must be used (see EventQueues).
 */
public class EventQueue<T> {
  /**
   * How many of the last events a late subscriber receives on subscription; 0 replays none.
   */
  private final int _replay;

  public EventQueue () {
    this(0);
  }

  public EventQueue (int replay) {
    _replay = replay;
  }

  int getReplay () {
    return _replay;
  }
}
