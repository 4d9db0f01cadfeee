/*
 * Mirrors PlaybackManager state in a media-style notification with previous, play or pause, and
 * next buttons, and turns those buttons' intents back into playback commands. onCreate builds the
 * five action PendingIntents, posts the first notification in the foreground if playback is
 * running, and subscribes to playback session events on the main thread. PLAYING enters the
 * foreground with a new builder. PAUSED leaves the foreground but keeps and refreshes the
 * notification. STOPPED removes it. UPDATED rebuilds it, but only while it is visible and content
 * is loaded. The subscription lives until onDestroy.
 */
package com.telmezo.custom.system.modules;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.telmezo.custom.Application;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class PlaybackSystemNotificationModule extends BaseSystemNotificationModule {
    /**
     * Created in onCreate and reused by every builder.
     */
    private PendingIntent _pauseIntent;
    private PendingIntent _playIntent;
    private PendingIntent _previousIntent;
    private PendingIntent _nextIntent;
    private PendingIntent _openIntent;
    @Inject
    EventBus _bus;
    @Inject
    PlaybackManager _playbackManager;
    @Inject
    PlaybackMediaSessionManager _playbackMediaSessionManager;
    @Inject
    ImageLoader _imageLoader;
    @Inject
    DataManager _dataManager;
    private Disposable _subscription;

    public PlaybackSystemNotificationModule(SystemNotificationsService service, String notificationChannel, int notificationId, ImageLoader imageLoader) {
        // The mini player placeholder is the large icon until a content image loads.
        super(service, notificationChannel, notificationId, imageLoader, R.drawable.player_mini_placeholder_48dp);
    }

    @Override
    public void onCreate() {
        // super.onCreate sets up the channel before any notification is posted below.
        super.onCreate();
        Application.injector().inject(this);

        // All five use request code 0 and still stay distinct, because PendingIntent matching
        // compares their different actions.
        _pauseIntent = PendingIntent.getService(getService(), 0,
            new Intent("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_PAUSE", null, getService(), getServiceClass()),
            PendingIntent.FLAG_UPDATE_CURRENT);

        _playIntent = PendingIntent.getService(getService(), 0,
            new Intent("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_PLAY", null, getService(), getServiceClass()),
            PendingIntent.FLAG_UPDATE_CURRENT);

        _previousIntent = PendingIntent.getService(getService(), 0,
            new Intent("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_PREV", null, getService(), getServiceClass()),
            PendingIntent.FLAG_UPDATE_CURRENT);

        _nextIntent = PendingIntent.getService(getService(), 0,
            new Intent("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_NEXT", null, getService(), getServiceClass()),
            PendingIntent.FLAG_UPDATE_CURRENT);

        _openIntent = PendingIntent.getService(getService(), 0,
            new Intent("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_OPEN", null, getService(), getServiceClass()),
            PendingIntent.FLAG_UPDATE_CURRENT);

        // The start state follows playback: if playing, go to the foreground; otherwise remove any
        // foreground notification.
        if (_playbackManager.isPlaying()) {
            enterForeground(_createNotificationBuilder(), _playbackManager.getCurrentContentImageUrl());
        } else {
            exitForeground(true);
        }

        // Keep notification up-to-date
        _subscription = _bus.queue(EventQueues.PLAYBACK_SESSION_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandlePlaybackSessionChange());
    }

    @Override
    public void onIntent(Intent intent, int flags, int startId) {
        // The base handles dismissal first, then the same intent is checked against the playback
        // actions.
        super.onIntent(intent, flags, startId);

        // A null intent or action matches none of the branches.
        final String action = intent != null ? intent.getAction() : null;

        if ("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_NEXT".equals(action)) {
            _playbackManager.moveNext();
        } else if ("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_PREV".equals(action)) {
            _playbackManager.movePrev();
        } else if ("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_PLAY".equals(action)) {
            _playbackManager.play();
        } else if ("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_PAUSE".equals(action)) {
            _playbackManager.pause();
        } else if ("com.telmezo.custom.prod.app_52685.PlaybackNotificationModule.PLAYBACK_ACTION_OPEN".equals(action)) {
            NavigationHelper.openPlayer(getService());
        }
    }

    @Override
    public void onDestroy() {
        if (_subscription != null) {
            // Disposing first stops events, so none can post the notification again after the base
            // hides it.
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    protected NotificationChannel getNotificationChannel() {
        final String id = getNotificationChannelId();
        final String name = getResources().getString(R.string.notification_category_playback_name);
        final String description = getResources().getString(R.string.notification_category_playback_description);
        // Low importance keeps the playback notification silent.
        final int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);

        return channel;
    }

    private NotificationCompat.Builder _createNotificationBuilder() {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getService(), getNotificationChannelId());
        final Resources res = getService().getResources();

        // Action order is previous (if allowed), then play or pause, then next (if allowed); the
        // compact view index below depends on this order.
        if (_playbackManager.canMovePrev()) {
            builder.addAction(R.drawable.ic_skip_previous_white_24dp, res.getString(R.string.action_playback_prev_episode), _previousIntent);
        }

        if (_playbackManager.isPlaying()) {
            builder.addAction(R.drawable.ic_pause_white_24dp, res.getString(R.string.action_pause), _pauseIntent);
        } else {
            builder.addAction(R.drawable.ic_play_arrow_white_24dp, res.getString(R.string.action_play), _playIntent);
        }

        if (_playbackManager.canMoveNext()) {
            builder.addAction(R.drawable.ic_skip_next_white_24dp, res.getString(R.string.action_playback_next_episode), _nextIntent);
        }

        final String title = _playbackManager.getCurrentContentTitle();
        final String text = _playbackManager.getCurrentContentSubtitle();
        final String loadingText = getResources().getString(R.string.common_loading);
        // With no application data, the colour falls back to the primary colour resource.
        final UserApplication app = _dataManager.getApplication();

        // A missing title shows the loading text. The notification is ongoing only while playing,
        // so a paused one can be swiped away and fire the dismiss intent.
        builder.setSmallIcon(R.drawable.ic_headset_white_24dp)
            .setColor(app != null ? app.getPrimaryColor() : ContextCompat.getColor(getService(), R.color.primary))
            .setContentIntent(_openIntent)
            .setContentTitle(title != null ? title : loadingText)
            .setContentText(text)
            .setWhen(0)
            .setOngoing(_playbackManager.isPlaying());

        // Without a session token, the builder gets no media style and no public visibility.
        MediaSessionCompat.Token sessionToken = _playbackMediaSessionManager.getSessionToken();

        if (sessionToken != null) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                    // Compact view shows only the play/pause action, which follows "previous" when present
                    .setShowActionsInCompactView(_playbackManager.canMovePrev() ? 1 : 0)
                    .setMediaSession(sessionToken)
                );
        }

        return builder;
    }

    private void _showNotification() {
        NotificationCompat.Builder builder = _createNotificationBuilder();
        show(builder, _playbackManager.getCurrentContentImageUrl());
    }

    private void _updateNotification() {
        // Updates apply only to a notification that is already shown and to loaded content, so a
        // hidden or dismissed one stays hidden.
        if (!isVisible() || !_playbackManager.isLoaded()) {
            return;
        }

        _showNotification();
    }

    private class HandlePlaybackSessionChange extends DefaultConsumer<PlaybackSessionStateChangeEvent> {
        @Override
        protected void _accept(PlaybackSessionStateChangeEvent event) {
            // Any other state is ignored.
            switch (event.getState()) {
                case PLAYING:
                    // Each PLAYING event builds a new builder; if the image URL is unchanged, the
                    // icon fetch is skipped.
                    enterForeground(_createNotificationBuilder(), _playbackManager.getCurrentContentImageUrl());
                    break;
                case PAUSED:
                    // Leave the foreground first, then post again with the play button and without
                    // the ongoing flag.
                    exitForeground(false);
                    _updateNotification();
                    break;
                case STOPPED:
                    exitForeground(true);
                    break;
                case UPDATED:
                    _updateNotification();
                    break;
            }
        }

    }
}
