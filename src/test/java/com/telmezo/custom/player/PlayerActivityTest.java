/*
 * Drives PlayerActivity under Robolectric against the ApiServer and AdsServer. Each test starts an
 * episode through playFromMain, builds the activity, taps or drags its views, and then polls with
 * idleUntil until the PlaybackManager singleton and the views agree. The _open overloads set the
 * shared fields _playback, _playerController and _player, and every test that reads them calls one
 * of these overloads first. The live-episode test builds its own activity instead. The helpers
 * find the carousel page of the playing episode, read view texts, and ask the episode repository
 * whether the newest episode of show 7001 carries a like.
 */
package com.telmezo.custom.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.telmezo.custom.AppTestCase;
import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.player.chat.ChatActivity;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.custom.view.MarkedSeekBar;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AudioAdBannerEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.AudioAdBanner;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.User;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.stubs.AdsServer;
import com.telmezo.stubs.ApiServer;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PlayerActivityTest extends AppTestCase {

    /**
     * The app-wide PlaybackManager, fetched in _open only after playFromMain has started playback.
     */
    private PlaybackManager _playback;
    /**
     * Kept so that a test can walk the activity through pause and stop itself, as the chat
     * hand-over test does.
     */
    private ActivityController<PlayerActivity> _playerController;
    private PlayerActivity _player;

    /**
     * Runs once before all tests of the class, lifting AppTestCase's expiry check before any
     * player opens.
     */
    @BeforeClass
    public static void activeApp() {
        liftExpiryCheck();
    }

    @Test
    public void playButtonPausesAndResumes() {
        // The ad is not skipped, yet the play button already shows PLAYING while the ad plays.
        _open(false);
        CircularPlayButton play = _player.findViewById(R.id.player_controls_play);
        assertEquals(PlayButton.State.PLAYING, play.getState());

        _click(R.id.player_controls_play);
        // The playback state settles on the main looper, so both the button state and the playback
        // state are polled.
        idleUntil(() -> play.getState() == PlayButton.State.PAUSED && !_playback.isPlaying());

        _click(R.id.player_controls_play);
        idleUntil(() -> play.getState() == PlayButton.State.PLAYING && _playback.getState() == PlaybackManager.State.PLAYING);
    }

    @Test
    public void nextAndPrevMoveThroughTheShow() {
        _open(false);
        TextView title = _player.findViewById(R.id.player_episode_title);
        assertEquals("The week in review", title.getText().toString());
        // Next is enabled asynchronously, so it is polled; prev stays disabled on episode 2006,
        // the first row.
        idleUntil(() -> _player.findViewById(R.id.player_controls_next).isEnabled());
        assertFalse(_player.findViewById(R.id.player_controls_prev).isEnabled());

        _click(R.id.player_controls_next);
        // Next moves from 2006 to 2005, and the carousel follows to page 1, the index of that
        // episode in the list.
        idleUntil(() -> _playback.getCurrentEpisode().getEpisodeId() == 2005 && _playback.getState() == PlaybackManager.State.PLAYING);
        assertEquals("Listeners' questions", title.getText().toString());
        assertTrue(_player.findViewById(R.id.player_controls_prev).isEnabled());
        assertEquals(1, ((ViewPager) _player.findViewById(R.id.player_carousel_pager)).getCurrentItem());

        _click(R.id.player_controls_prev);
        idleUntil(() -> _playback.getCurrentEpisode().getEpisodeId() == 2006 && "The week in review".contentEquals(title.getText()));
    }

    @Test
    public void seekbarReleaseSeeks() {
        _open(true);
        SeekBar bar = _player.findViewById(R.id.player_controls_seekbar);
        // Taps the horizontal middle; on the 45:00 (2700000 ms) episode this lands near 1350000
        // ms, well past the 60000 ms checked below.
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // The seekbar's progress is in milliseconds, the same unit as the playback position, and
        // the current-time label shows it formatted.
        long target = bar.getProgress();
        assertTrue(target > 60000);
        assertEquals(FormatUtil.formatTime(target), _text(R.id.player_controls_progress_current));
        assertEquals("45:00", _text(R.id.player_controls_progress_total));

        // The seek is applied on release, so the playback position only has to come within one
        // second of the target.
        idleUntil(() -> Math.abs(_playback.getPosition() - target) < 1000);
    }

    @Test
    public void likeNeedsAUserReachesTheServerAndShowsARefusalAsItIs() {
        _open(false);
        PlayerLikeButton like = _player.findViewById(R.id.player_controls_like);
        // With no user logged in, the like button is disabled.
        assertFalse(like.isEnabled());

        // Stores user 1002 with the ApiServer's token; restore makes UserManager load them, and
        // the button is then enabled.
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication(), singleton(EventBus.class));
        preferences.setLoggedUser(new User(1002));
        preferences.setApiToken(new ApiToken(ApiServer.getAccessToken()));
        singleton(UserManager.class).restore();
        idleUntil(like::isEnabled);

        _click(R.id.player_controls_like);
        // Each tap must fill or empty the heart and also change likedAt on the server, as read
        // back by _likedOnServer.
        idleUntil(() -> like.isHeartFull() && _likedOnServer());
        _click(R.id.player_controls_like);
        idleUntil(() -> !like.isHeartFull() && !_likedOnServer());

        // The port is saved so that the server comes back on the same address the ApiClient uses;
        // the finally block restarts it even if the assertion fails.
        int port = URI.create(ApiServer.getBaseUrl()).getPort();
        ApiServer.stop();
        try {
            // With the server down the like is refused, and the heart is still empty once the
            // click's looper work has run.
            _click(R.id.player_controls_like);
            assertFalse(like.isHeartFull());
        } finally {
            ApiServer.start(port);
        }
    }

    @Test
    public void shareSendsTitleAndLink() {
        _open(false);
        _click(R.id.player_controls_share);

        // Share starts a chooser that wraps an ACTION_SEND intent; its text carries the episode
        // title and its link.
        Intent chooser = shadowOf(_player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("The week in review") && text.contains("https://example.com/episodes/2006"));
    }

    @Test
    public void pickedChapterSeeksToItsStart() {
        // Opened past the ad so that the episode itself plays, with chapter marks at 0, 15:00 and
        // 35:00 (0, 900000 and 2100000 ms).
        _open(true);
        idleUntil(() -> _player.findViewById(R.id.player_controls_chapters).isEnabled());
        assertArrayEquals(new long[] {0, 900000, 2100000}, ((MarkedSeekBar) _player.findViewById(R.id.player_controls_seekbar)).getMarks());
        // Paused, nothing publishes the progress but the pick itself, which the chapter shown follows.
        _click(R.id.player_controls_play);
        _click(R.id.player_controls_chapters);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.player_chapters_list);
        assertEquals(3, list.getCount());
        shadowOf(list).performItemClick(1);
        // Picking item 1 closes the dialog and seeks to 900000 ms, so the shown chapter becomes
        // Interview.
        assertFalse(dialog.isShowing());
        TextView chapter = _currentPage().findViewById(R.id.player_episode_chapter);
        idleUntil(() -> Math.abs(_playback.getPosition() - 900000) < 1000 && "Interview".contentEquals(chapter.getText()));
    }

    @Test
    public void chatOpensTheChatScreenOfTheEpisode() {
        _open(false);
        _click(R.id.player_controls_chat);

        Intent chat = shadowOf(_player).getNextStartedActivity();
        // The chat intent carries the episode as the Serializable extra named episode.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2006, ((Episode) chat.getSerializableExtra("episode")).getEpisodeId());

        // Android's hand-over: the player pauses, the chat starts and shows, then the player stops.
        _playerController.pause();
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        _playerController.stop();
        // Five minutes of looper time let timed analytics hits fire; the loop keeps the last hit
        // whose &ea is KeepAlive, and if there is none, the get below fails the test.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        Map<String, String> keepAlive = null;
        for (Map<String, String> hit : GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTrackers().get(0).getHits()) {
            keepAlive = "KeepAlive".equals(hit.get("&ea")) ? hit : keepAlive;
        }
        assertEquals("/chat", keepAlive.get("&cd"));
    }

    @Test
    public void swipeMovesPlaybackToThatEpisode() {
        // Opens the second row, episode 2005, which the pager places on page 1, with a page on
        // each side.
        _open(1, false);
        ViewPager pager = _player.findViewById(R.id.player_carousel_pager);
        idleUntil(() -> pager.getCurrentItem() == 1);
        // The width one page takes, excluding the pager padding; a drag of 1.5 pages to the right
        // runs past page 0.
        int page = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();

        // A long drag that runs into the first page is released with that page already in place.
        pager.beginFakeDrag();
        pager.fakeDragBy(1.5f * page);
        pager.endFakeDrag();
        idleUntil(() -> pager.getCurrentItem() == 0 && _playback.getCurrentEpisode().getEpisodeId() == 2006);

        // A negative offset drags to the left, toward page 1 and episode 2005.
        pager.beginFakeDrag();
        // Released short of the next page, so the pager settles on it as after a real swipe.
        pager.fakeDragBy(-0.7f * page);
        pager.endFakeDrag();
        idleUntil(() -> pager.getCurrentItem() == 1 && _playback.getCurrentEpisode().getEpisodeId() == 2005);
    }

    @Test
    public void chapterTextFollowsThePositionAndOpensItsLink() {
        // Opened past the ad near position 0, so the first chapter, Headlines, is shown.
        _open(true);
        TextView chapter = _currentPage().findViewById(R.id.player_episode_chapter);
        idleUntil(() -> "Headlines".contentEquals(chapter.getText()));

        _seekAndShowChapter(900000, "Interview");
        // Interview has a link, so a tap on the chapter text starts a view intent for it.
        chapter.performClick();
        assertEquals("https://example.com/interview", shadowOf(_player).getNextStartedActivity().getDataString());

        _seekAndShowChapter(2100000, "Weather and goodbye");
        // The last chapter has no link, so a tap starts no activity.
        chapter.performClick();
        assertNull(shadowOf(_player).getNextStartedActivity());
    }

    @Test
    public void chapterImageIsLoadedAgainIntoARebuiltPage() {
        _open(true);
        ViewPager pager = _player.findViewById(R.id.player_carousel_pager);
        // More than three pages must exist for item 3 to be reachable, and page 0 must already
        // show its chapter image.
        idleUntil(() -> pager.getAdapter().getCount() > 3 && _chapterImage() != null);

        // Three pages away the pager drops the first page's view, and builds it again on the way back.
        pager.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        // _currentPage finds the rebuilt page, and its image must be set again, not left empty.
        idleUntil(() -> _chapterImage() != null);
    }

    @Test
    public void infoShowsTheEpisode() {
        _open(false);
        // Only the playing episode's page has a visible info button.
        _currentPage().findViewById(R.id.player_episode_info).performClick();

        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("The week in review", _text(info, R.id.player_info_title));
        assertEquals("Morning Lumen", _text(info, R.id.player_info_show));
        // Only the year is checked, since the rest of the date format may vary.
        assertTrue(_text(info, R.id.player_info_date).contains("2026"));
        assertEquals("Episode 6 of Morning Lumen: the week in review.", _text(info, R.id.player_info_description));
    }

    @Test
    public void adBannerShowsWhileTheAdPlaysAndItsTapOpensAndReports() {
        // Counted on this app's own bus: an earlier test's app may still report to the stand-in.
        List<AudioAdBannerEvent> impressions = new ArrayList<>();
        singleton(EventBus.class).queue(EventQueues.AUDIO_AD_BANNER_EVENT)
            .filter(event -> event.getEvent() == AudioAdBanner.Event.IMPRESSION)
            .subscribe(impressions::add);
        _open(false);
        View ad = _currentPage().findViewById(R.id.player_episode_ad);
        View banner = _currentPage().findViewById(R.id.player_episode_ad_image);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner impression must reach the ads server's tracking endpoint.
        idleUntil(() -> AdsServer.getTrackingHits().contains("GET /track/banner-impression"));
        // A pause and resume while the ad plays must not report another impression; the count
        // checked at the end must stay at 1.
        _playback.pause();
        _playback.play();
        shadowOf(getMainLooper()).idle();

        banner.performClick();
        // A banner tap opens the offer link and posts a banner-open hit to the ads server.
        assertEquals("https://example.com/offer", shadowOf(_player).getNextStartedActivity().getDataString());
        idleUntil(() -> AdsServer.getTrackingHits().contains("POST /track/banner-open"));

        // Sixteen seconds of looper time run the ad out, after which the ad area is hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        idleUntil(() -> ad.getVisibility() == View.GONE);
        assertEquals(1, impressions.size());
    }

    @Test
    public void liveEpisodeShowsTheLiveAreaInsteadOfTheSeekbar() {
        // Row 3 is a live episode; this test builds the activity directly, so _playback and
        // _playerController stay null here.
        playFromMain(3);
        _player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertEquals(View.VISIBLE, _player.findViewById(R.id.player_controls_live).getVisibility());
        assertEquals(View.GONE, _player.findViewById(R.id.player_controls_podcast).getVisibility());
    }

    /**
     * Episode 2006 (the newest, with three chapters) plays from the Main screen, its ad first.
     */
    private void _open(boolean pastTheAd) {
        _open(0, pastTheAd);
    }

    /**
     * Starts the episode of the given row, optionally runs past the ad, then builds PlayerActivity
     * through the full setup lifecycle, so the screen opens on playback that is already under way.
     */
    private void _open(int row, boolean pastTheAd) {
        playFromMain(row);
        _playback = singleton(PlaybackManager.class);
        if (pastTheAd) {
            // Sixteen seconds of looper time run past the ad; the poll then waits until no ad is
            // current and the episode itself plays.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
            idleUntil(() -> _playback.getCurrentPlayingAd() == null && _playback.getState() == PlaybackManager.State.PLAYING);
        }
        _playerController = Robolectric.buildActivity(PlayerActivity.class).setup();
        _player = _playerController.get();
        // Lets the work posted during setup run before the test inspects the views.
        shadowOf(getMainLooper()).idle();
    }

    private void _click(int id) {
        _player.findViewById(id).performClick();
        // Idles after each click so that the work the click posted has run before the next
        // assertion.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The carousel's page of the playing episode: only that one offers the info button.
     */
    private View _currentPage() {
        ViewGroup pager = _player.findViewById(R.id.player_carousel_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Returns the first child whose info button is visible; if no child matches, the
            // AssertionError reports it.
            if (pager.getChildAt(i).findViewById(R.id.player_episode_info).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("No page of the playing episode");
    }

    /**
     * A seek from outside the screen (notification, media session): the chapter follows the
     * progress the controls publish while playing.
     */
    private void _seekAndShowChapter(long position, String title) {
        _playback.seek(position);
        // 300 ms of looper time let the progress that the controls publish reach the chapter text
        // before it is polled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView chapter = _currentPage().findViewById(R.id.player_episode_chapter);
        idleUntil(() -> title.contentEquals(chapter.getText()));
    }

    private Drawable _chapterImage() {
        return ((ImageView) _currentPage().findViewById(R.id.player_episode_chapter_image)).getDrawable();
    }

    private String _text(int id) {
        return ((TextView) _player.findViewById(id)).getText().toString();
    }

    private static String _text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean _likedOnServer() {
        // Asks for show 7001 with a limit of 1, so the one item is the newest episode, 2006; a
        // non-null likedAt means the like reached the server.
        String url = singleton(ApiClient.class).route("show_episodes", ObjectUtil.mapStrings("show_id", 7001, "limit", 1));
        return singleton(EpisodeRepository.class).getEpisodesPager(url).blockingFirst().getItems().get(0).getLikedAt() != null;
    }
}
