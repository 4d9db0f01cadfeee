/*
 * Runs the app from the loading screen with the expiry check lifted and checks what Main shows:
 * the title, the screen view on every analytics tracker, the six episode titles in list order, and
 * that tapping the last row starts episode 2001 of show 7001. Everything goes through the app's
 * own singletons and the API replacement, so each assertion waits on the main looper for the data
 * to arrive before it reads the screen.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.models.Show;
import com.telmezo.data.playback.PlaybackManager;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends AppTestCase {

    @BeforeClass
    public static void lift() {
        // Without this the app data answers expired, and StartTest shows the loading screen then
        // leads to the expired screen instead of Main.
        liftExpiryCheck();
    }

    @Test
    public void loadingLeadsToMainListingEpisodesAndTapPlays() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        MainActivity main = open(MainActivity.class);
        assertEquals("Morning Lumen", main.getSupportActionBar().getTitle());
        // getTrackers lists trackers oldest first, so index 1 is the second tracker made.
        List<Tracker> trackers = GoogleAnalytics.getInstance(main).getTrackers();
        assertEquals("UA-52685-1", trackers.get(1).getTrackingId());
        // Every tracker must hold a hit whose screen name is /main; Tracker.send copies the screen
        // name set on it into the "&cd" key.
        assertTrue(trackers.stream().allMatch(tracker -> tracker.getHits().stream()
            .anyMatch(hit -> "/main".equals(hit.get("&cd")))));

        RecyclerView list = main.findViewById(R.id.main_episodes);
        // The episodes come over HTTP after Main opens, so the count is polled rather than read at
        // once.
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        String[] titles = {"The week in review", "Listeners' questions", "Music we missed",
            "Live from the studio", "Stories from the night shift", "Welcome to the show"};
        for (int i = 0; i < titles.length; i++) {
            // A copy that the lambda can capture, since i changes.
            int position = i;
            // RecyclerView binds holders only for rows laid out, and
            // findViewHolderForAdapterPosition answers null for the others, so each row is
            // scrolled to first.
            list.scrollToPosition(i);
            idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            assertEquals(titles[i], ((TextView) list.findViewHolderForAdapterPosition(i).itemView
                .findViewById(R.id.main_episodes_item_title)).getText());
        }

        // Row r holds episode 2006 - r, so row 5, "Welcome to the show", is episode 2001.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        PlaybackManager playback = singleton(PlaybackManager.class);
        // Any state past NONE is enough here: unlike playFromMain, this test registers no media
        // with the MediaPlayer shadow.
        idleUntil(() -> playback.getCurrentEpisode() != null && playback.getState() != PlaybackManager.State.NONE);
        assertEquals(2001, playback.getCurrentEpisode().getEpisodeId());
        assertEquals(7001, ((Show) playback.getCurrentContainer()).getShowId());
    }
}
