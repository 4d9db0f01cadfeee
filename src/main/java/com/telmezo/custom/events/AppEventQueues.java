package com.telmezo.custom.events;

import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.data.bus.EventQueue;

/**
 * Queues of the app layer, beside the data layer's EventQueues. One shared instance per event
 * kind, so publishers and subscribers meet on the same constant.
 */
public class AppEventQueues
{
  public static final EventQueue<DataManagerStateChangeEvent> DATAMANAGER_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<UserApplicationDataUpdatedEvent> USER_APPLICATION_DATA_UPDATED = new EventQueue<>();

  /**
   * Progress as the player screen shows it (also while the seek bar is dragged), which can differ
   * from the playback position.
   */
  public static final EventQueue<PlayerUIProgressChangeEvent> PLAYER_UI_PROGRESS_CHANGE = new EventQueue<>();
}
