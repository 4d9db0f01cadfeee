/*
 * Checks that AppStateManager combines visible activities and playback into INACTIVE, FOREGROUND
 * or BACKGROUND, and publishes each change on the app state queue of a private bus. Playback
 * changes are sent as bus events, and the main looper is drained so the source sees each one
 * before the next step.
 */
package com.telmezo.data.appstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telmezo.data.appstate.sources.PlaybackAppStateSource;
import com.telmezo.data.appstate.sources.VisibleActivityStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppStateManagerTest {
    private final EventBus _bus = new EventBus();

    private void _playback(PlaybackManager.State state) {
        _bus.publish(EventQueues.PLAYBACK_STATE_CHANGE, PlaybackStateChangeEvent.create(state, new Episode(2006)));
        // Draining the main looper delivers the event before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stateFollowsVisibleActivitiesAndPlayback() {
        TestObserver<AppStateChangeEvent> changes = _bus.queue(EventQueues.APP_STATE_CHANGE).test();
        AppStateManager manager = new AppStateManager(_bus,
            new VisibleActivityStateSource(RuntimeEnvironment.getApplication()), new PlaybackAppStateSource(_bus, false));
        // With nothing visible and nothing playing, the state is INACTIVE.
        assertEquals(AppStateManager.State.INACTIVE, manager.getState());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        _playback(PlaybackManager.State.PLAYING);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Stopping the first activity while the second is visible keeps FOREGROUND. With both
        // stopped and playback on, the state is BACKGROUND, and pausing playback then gives
        // INACTIVE.
        first.pause().stop();
        assertEquals(AppStateManager.State.FOREGROUND, manager.getState());
        second.pause().stop();
        assertEquals(AppStateManager.State.BACKGROUND, manager.getState());
        _playback(PlaybackManager.State.PAUSED);
        assertEquals(AppStateManager.State.INACTIVE, manager.getState());

        List<String> seen = new ArrayList<>();
        for (AppStateChangeEvent event : changes.values()) {
            // The + marks events where the app became active. Only the first change, from INACTIVE
            // to FOREGROUND, carries it. Starting playback or showing a second activity while in
            // FOREGROUND publishes nothing.
            seen.add(event.getCurrentState() + (event.becameActive() ? "+" : ""));
        }
        assertEquals("[FOREGROUND+, BACKGROUND, INACTIVE]", seen.toString());
    }
}
