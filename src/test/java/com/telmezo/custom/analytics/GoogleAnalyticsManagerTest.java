/*
 * Checks the analytics manager against the trackers it creates: the app's tracker and the show's
 * tracker get the same hits in the same order, a manager that cannot start adds neither trackers
 * nor hits, and playback brings keep-alive events and a background screen view. _hits flattens
 * each tracker's hits into one string so a whole sequence is checked with a single assertion.
 */
package com.telmezo.custom.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telmezo.custom.AppTestCase;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GoogleAnalyticsManagerTest extends AppTestCase {

    /**
     * The app's trackers once the app data has brought the show's tracking id.
     */
    private static List<Tracker> _trackers() {
        // The show's tracking id comes with the app data, which arrives asynchronously, so the
        // second tracker may not exist yet.
        idleUntil(() -> GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTrackers().size() == 2);
        return GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTrackers();
    }

    private static String _hits(Tracker tracker) {
        List<String> hits = new ArrayList<>();
        for (Map<String, String> hit : tracker.getHits()) {
            // Each hit reads as type, " new" when it carries "&sc", then screen name, action and
            // value; an event with "&cd" /main, "&ea" Share and "&ev" 1 prints "event /main Share
            // 1". Labels are left out, so "2006" and "spam" never show.
            hits.add(hit.get("&t") + (hit.containsKey("&sc") ? " new" : "") + " " + hit.get("&cd") + " " + hit.get("&ea") + " " + hit.get("&ev"));
        }
        return hits.toString();
    }

    @Test
    public void newSessionThenViewsAndActionsGoToBothTrackers() {
        List<Tracker> trackers = _trackers();
        assertEquals("UA-10000-1", trackers.get(0).getTrackingId());
        assertEquals("UA-52685-1", trackers.get(1).getTrackingId());
        GoogleAnalyticsManager analytics = singleton(GoogleAnalyticsManager.class);

        analytics.startTrackingView("/main");
        analytics.trackUserAction("UserActions", "Share", "2006", 1L);
        analytics.stopTrackingView("/main");
        analytics.trackUserAction("UserActions", "ReportMessage", "spam", 1L);

        for (Tracker tracker : trackers) {
            // After stopTrackingView the screen name is null again, so ReportMessage carries no
            // screen; Tracker keeps a screen name until it is set again.
            assertEquals("[screenview new null null null, screenview /main null null, event /main Share 1, event null ReportMessage 1]",
                _hits(tracker));
        }
        DataManager data = singleton(DataManager.class);
        // Fetching the app data again must not add a third tracker for the same show id.
        data.init();
        idleUntil(() -> data.getState() != DataManager.State.INITIALIZING);
        assertEquals(2, GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTrackers().size());
    }

    @Test
    public void analyticsThatCannotStartStaysQuiet() {
        List<Tracker> trackers = _trackers();
        DataManager data = singleton(DataManager.class);
        // ContextWrapper(null) has no base context, which is what keeps this manager from
        // starting.
        GoogleAnalyticsManager analytics = new GoogleAnalyticsManager(new ContextWrapper(null), data, singleton(EventBus.class), "UA-99-1");

        analytics.startTrackingView("/main");
        analytics.trackUserAction("UserActions", "Share", null, 1L);
        data.init();
        idleUntil(() -> data.getState() != DataManager.State.INITIALIZING);
        // Tracker does not override equals, so the lists are equal only when they hold the very
        // same tracker objects in the same order, i.e. none was added.
        assertEquals(trackers, GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTrackers());
        // Index 0 is the app's tracker: no calls went to the app's own manager, so it has no hits.
        assertEquals("[]", _hits(trackers.get(0)));
    }

    @Test
    public void keepAliveEveryFiveMinutesWhileActiveAndBackgroundView() {
        Tracker tracker = _trackers().get(0);
        EventBus bus = singleton(EventBus.class);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // idleFor advances the main looper's clock by that span and runs what falls due, so the
        // five-minute timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        bus.publish(EventQueues.PLAYBACK_STATE_CHANGE, PlaybackStateChangeEvent.create(PlaybackManager.State.PLAYING, new Episode(2006)));
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and stopping the only activity puts the app in the background, which the
        // expected list shows as a /background screen view.
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        bus.publish(EventQueues.PLAYBACK_STATE_CHANGE, PlaybackStateChangeEvent.create(PlaybackManager.State.PAUSED, new Episode(2006)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        assertEquals("[screenview new null null null, event null KeepAlive 1, event null KeepAlive 1, "
            + "screenview /background null null, event /background KeepAlive 1]", _hits(tracker));
    }
}
