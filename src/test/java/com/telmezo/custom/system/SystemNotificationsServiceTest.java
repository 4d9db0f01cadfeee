/*
 * Follows the playback notification through one session. playFromMain on row 4 starts
 * SystemNotificationsService; the test builds that service from the started intent and reads
 * notification 1 through the shadow NotificationManager. _tap delivers a PendingIntent's saved
 * intent to onStartCommand, as the system would, so the action buttons, the delete intent and the
 * content intent are driven in turn. Each step relies on the state the previous one left, and the
 * run ends when playback reaches ENDED and the notification is removed.
 */
package com.telmezo.custom.system;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telmezo.custom.AppTestCase;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.playback.PlaybackManager;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SystemNotificationsServiceTest extends AppTestCase {

    private SystemNotificationsService _service;
    private int _startId;

    @BeforeClass
    public static void activeApp() {
        liftExpiryCheck();
    }

    @Test
    public void notificationFollowsPlaybackItsActionsDriveItAndItGoesOnStop() {
        Application app = RuntimeEnvironment.getApplication();
        PlaybackManager playback = singleton(PlaybackManager.class);
        playFromMain(4);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SystemNotificationsService.class.getName(), started.getComponent().getClassName());
        _service = Robolectric.buildService(SystemNotificationsService.class, started).create().get();

        Notification playing = _notification();
        assertEquals("Stories from the night shift", playing.extras.getString(Notification.EXTRA_TITLE));
        // While playing, the notification is ongoing and cannot be swiped away.
        assertTrue((playing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        _tap(_action(playing, R.string.action_pause));
        assertFalse(playback.isPlaying());
        Notification paused = _notification();
        // Paused, it loses the ongoing flag, so it can be dismissed.
        assertEquals(0, paused.flags & Notification.FLAG_ONGOING_EVENT);

        // The dismissal removes the notification, yet the paused notification's play action still
        // starts playback.
        _tap(paused.deleteIntent);
        assertNull(_notification());

        _tap(_action(paused, R.string.action_play));
        idleUntil(() -> playback.getState() == PlaybackManager.State.PLAYING && _notification() != null);

        _tap(_notification().contentIntent);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player is started from a service context, which requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((player.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        _tap(_action(_notification(), R.string.action_playback_next_episode));
        idleUntil(() -> playback.getCurrentEpisode().getEpisodeId() == 2001 && playback.getState() == PlaybackManager.State.PLAYING);

        // 1799000 ms is 29:59, so two seconds of looper time reach the end of episode 2001, which
        // removes the notification.
        playback.seek(1799000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> _notification() == null);
        assertEquals(PlaybackManager.State.ENDED, playback.getState());
    }

    private Notification _notification() {
        return shadowOf((NotificationManager) _service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private PendingIntent _action(Notification notification, int title) {
        for (Notification.Action action : notification.actions) {
            if (_service.getString(title).contentEquals(action.title)) {
                return action.actionIntent;
            }
        }
        throw new AssertionError("No action " + _service.getString(title));
    }

    /**
     * What the system does with a tap on the notification: the service gets the action's intent.
     */
    private void _tap(PendingIntent intent) {
        // Each delivery gets a new start id, counting up from 1.
        _service.onStartCommand(shadowOf(intent).getSavedIntent(), 0, ++_startId);
        shadowOf(getMainLooper()).idle();
    }
}
