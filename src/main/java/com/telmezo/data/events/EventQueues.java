/*
 * Holds the application's event queues as static final fields, one queue for each kind of event.
 * All of them are created when the class is initialized and are shared by every caller. Publishers
 * and subscribers find each other only by which field they use. The generic argument fixes the
 * payload type where a dedicated event class exists. Object-typed queues accept any payload, so
 * their listeners must know what is sent and cast it. Several queues share a payload type, so the
 * queue, not the event class, is what tells such events apart.
 */
package com.telmezo.data.events;

import com.telmezo.data.bus.EventQueue;
import com.telmezo.data.collections.history.events.PlayedEpisodeStateChangeEvent;
import com.telmezo.data.collections.likes.events.LikedEpisodeStateChangeEvent;
import com.telmezo.data.offline.events.OfflineEpisodeStateChange;

public class EventQueues
{
  /**
   * Object payload: the compiler does not check what is posted here, so publishers and listeners
   * must agree on the payload type among themselves.
   */
  public static final EventQueue<Object> FAVORITE_SHOW_STATE_CHANGE      = new EventQueue<>();

  public static final EventQueue<Object> FAVORITE_SHOW_AUTODOWNLOAD_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> BOOKMARKED_EPISODE_STATE_CHANGE = new EventQueue<>();

  /**
   * Liked, offline and played episode changes use event classes from their own packages, brought
   * in by the imports above.
   */
  public static final EventQueue<LikedEpisodeStateChangeEvent> LIKED_EPISODE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<OfflineEpisodeStateChange> OFFLINE_EPISODE_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<Object> OFFLINE_EPISODE_FETCH_COMPLETED = new EventQueue<>();

  public static final EventQueue<PlayedEpisodeStateChangeEvent> PLAYED_EPISODE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> FAVORITE_SHOW_EPISODE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<UserCollectionReloadedEvent> USER_COLLECTION_RELOADED = new EventQueue<>();

  /**
   * The playback queue, episode and segment events implement PlayerEvent, while the state, session
   * and episode start/stop events here do not.
   */
  public static final EventQueue<PlaybackQueueChangedEvent> PLAYBACK_QUEUE_CHANGED = new EventQueue<>();
  
  public static final EventQueue<PlaybackEpisodeChangeEvent> PLAYBACK_EPISODE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<PlaybackSegmentChangeEvent> PLAYBACK_SEGMENT_CHANGE = new EventQueue<>();

  public static final EventQueue<PlaybackStateChangeEvent> PLAYBACK_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<PlaybackSessionStateChangeEvent> PLAYBACK_SESSION_STATE_CHANGE = new EventQueue<>();

  /**
   * Carries both START and STOP records, told apart by PlaybackEpisodeEvent.getState.
   */
  public static final EventQueue<PlaybackEpisodeEvent> PLAYBACK_EPISODE_EVENT = new EventQueue<>();

  public static final EventQueue<CastSessionStateChangeEvent> CAST_SESSION_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<Object> AUDIO_ROUTE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<EpisodeMessageSendStateChangeEvent> EPISODE_MESSAGE_SEND_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<EpisodeMessageDeleteStateChangeEvent> EPISODE_MESSAGE_DELETE_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<EpisodeMessageReportStateChangeEvent> EPISODE_MESSAGE_REPORT_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<UserBlockStateChangeEvent> USER_BLOCK_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<Object> USER_UNBLOCK_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<LoggedUserUpdatedEvent> LOGGED_USER_UPDATE = new EventQueue<>();

  public static final EventQueue<AuthStateChangeEvent> AUTH_STATUS_CHANGE = new EventQueue<>();

  public static final EventQueue<EditUserStateChangeEvent> EDIT_USER_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<AuthInvalidationEvent> AUTH_INVALIDATION = new EventQueue<>();

  public static final EventQueue<Object> SOCIAL_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<AudioAdEvent> AUDIO_AD_EVENT = new EventQueue<>();

  public static final EventQueue<AudioAdAudioEvent> AUDIO_AD_AUDIO_EVENT = new EventQueue<>();

  public static final EventQueue<AudioAdBannerEvent> AUDIO_AD_BANNER_EVENT = new EventQueue<>();

  public static final EventQueue<ShowEpisodesSortingChangeEvent> SHOW_EPISODES_SORTING_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> CREATE_SHOW_STATE_CHANGE = new EventQueue<>(); 

  public static final EventQueue<Object> EDIT_SHOW_STATE_CHANGE = new EventQueue<>(); 
  
  public static final EventQueue<Object> DELETE_SHOW_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<EditEpisodeStateChangeEvent> EDIT_EPISODE_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<Object> DELETE_EPISODE_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<ApplicationStartedEvent> APPLICATION_STARTED = new EventQueue<>();

  /**
   * Unlike most queues, this one is built with an integer constructor argument, and its meaning is
   * defined by EventQueue.
   */
  public static final EventQueue<Object> LOCAL_NOTIFICATION = new EventQueue<Object>(2);
  
  public static final EventQueue<Object> FOLLOW_USER_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<NetworkStateChangeEvent> NETWORK_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<PreferenceChangeEvent> PREFERENCE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<ChannelStateChangeEvent> CHANNEL_STATE_CHANGE = new EventQueue<>();

  public static final EventQueue<ChannelEpisodesChangeEvent> CHANNEL_EPISODES_CHANGE = new EventQueue<>();
  
  /**
   * Both this queue and LOCALE_DEVICE_COUNTRY_CHANGE carry CountryChangeEvent, so a listener must
   * subscribe to the right queue to tell a contents-country change from a device-country change.
   */
  public static final EventQueue<CountryChangeEvent> LOCALE_CONTENTS_COUNTRY_CHANGE = new EventQueue<>();
  
  public static final EventQueue<LanguageChangeEvent> LOCALE_CONTENTS_LANGUAGE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<CountryChangeEvent> LOCALE_DEVICE_COUNTRY_CHANGE = new EventQueue<>();

  public static final EventQueue<AppStateChangeEvent> APP_STATE_CHANGE = new EventQueue<>();

  /**
   * Also built with an integer constructor argument, different from the one LOCAL_NOTIFICATION
   * uses. Any behaviour it selects comes from EventQueue.
   */
  public static final EventQueue<Object> APP_UPGRADE = new EventQueue<Object>(1);

  public static final EventQueue<Object> NOTIFICATION_STATE_CHANGE = new EventQueue<>();
  
  public static final EventQueue<Object> NOTIFICATIONS_UPDATED = new EventQueue<>();
  
  public static final EventQueue<Object> NOTIFICATION_UNREAD_CHANGE = new EventQueue<>();
  
  public static final EventQueue<EpisodeChaptersAvailableEvent> EPISODE_CHAPTERS_AVAILABLE = new EventQueue<>();
  
  public static final EventQueue<PushNotificationReceivedEvent> PUSH_NOTIFICATION_RECEIVE = new EventQueue<>();
  
  public static final EventQueue<BackgroundFetchEvent> BACKGROUND_FETCH = new EventQueue<>();
}
