/*
 * Plays row 1 from Main and checks the mini player: the ad shows first, then the episode title,
 * play state and progress bar; pause, next and previous act on playback, and tapping the
 * background opens the player screen. Each tap idles the main looper, and states that depend on
 * playback are polled.
 */
package com.telmezo.custom.miniplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmezo.custom.AppTestCase;
import com.telmezo.custom.MainActivity;
import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.CircularPlayButton;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;

public class MiniPlayerTest extends AppTestCase {

    @BeforeClass
    public static void activeApp() {
        liftExpiryCheck();
    }

    @Test
    public void showsThePlayingEpisodeAndOpensThePlayer() {
        // Row 1 is episode 2005, whose entry in playFromMain's table is 2100000 ms.
        MainActivity main = playFromMain(1);
        TextView title = main.findViewById(R.id.mini_player_title);
        assertTrue(main.findViewById(R.id.mini_player_ad).isShown());
        assertFalse(title.isShown());

        // The ad registered by playFromMain lasts 15000 ms, so 20 s of looper clock takes playback
        // past it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        idleUntil(title::isShown);
        assertEquals("Listeners' questions", title.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.mini_player_ad).getVisibility());
        assertEquals(PlayButton.State.PLAYING, ((CircularPlayButton) main.findViewById(R.id.mini_player_play_pause_button)).getState());
        ProgressBar progress = main.findViewById(R.id.mini_player_progress_bar);
        assertEquals(2100000, progress.getMax());
        assertTrue(progress.getProgress() > 0);

        _click(main, R.id.mini_player_play_pause_button);
        idleUntil(() -> ((CircularPlayButton) main.findViewById(R.id.mini_player_play_pause_button)).getState() == PlayButton.State.PAUSED);
        _click(main, R.id.mini_player_next);
        // Next moves to row 2 of the list, previous back to row 1.
        idleUntil(() -> "Music we missed".contentEquals(title.getText()));
        _click(main, R.id.mini_player_prev);
        idleUntil(() -> "Listeners' questions".contentEquals(title.getText()));

        _click(main, R.id.mini_player_background);
        // Read directly, not waited for: _click has already idled the looper, and the start is
        // recorded on the activity's shadow.
        assertEquals(PlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void _click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }
}
