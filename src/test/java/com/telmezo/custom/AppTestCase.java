package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.stubs.AdsServer;
import com.telmezo.stubs.ApiServer;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Provider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Base of the tests that run the whole app: the API and ads replacements run on loopback and the
 * app's settings point at them before Robolectric creates the Application of each test. The app
 * data answers "expired" unless a test class lifts the check in its own
 * @BeforeClass (liftExpiryCheck), which runs before the Application of its tests is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServers() {
        if (ApiServer.getBaseUrl() == null) {
            ApiServer.start();
        }
        if (AdsServer.getBaseUrl() == null) {
            AdsServer.start();
        }
        System.setProperty(CustomAppConfig.PROPERTY_API_BASE_URL, ApiServer.getBaseUrl());
        System.setProperty(CustomAppConfig.PROPERTY_ADS_BASE_URL, AdsServer.getBaseUrl());
    }

    private static boolean _behindExpiryCheck;

    /**
     * The test's own call on the replacement that marks the app active, for every test of the class.
     */
    protected static void liftExpiryCheck() {
        _behindExpiryCheck = true;
        ApiServer.setAppActive(true);
    }

    @AfterClass
    public static void restoreExpiryCheck() {
        _behindExpiryCheck = false;
        ApiServer.setAppActive(false);
    }

    @After
    public void resetServers() {
        // ButterKnife's click debouncing is static: its re-enabling task must run before the looper
        // is reset, or the next test's first click is dropped.
        shadowOf(Looper.getMainLooper()).idle();
        // Glide is static too, one engine for the whole run, and it hands each picture to the main
        // looper, which is emptied between tests: a load ending after this test would stay in the
        // engine for good, and the next tests' loads of that picture would join it and never end
        // (an ad banner would never count its impression). Every load of this test ends here.
        idleUntil(() -> _glideLoads().isEmpty());
        // This test's app stops here: its requests in flight and its delayed retries would
        // otherwise reach the servers during the next test. The main looper stays still until
        // the schedulers are back, so none of its work is posted to them while they are down.
        Schedulers.shutdown();
        _until(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Rx")) {
                    return false;
                }
            }
            return true;
        }, false);
        Schedulers.start();
        // The next test starts from the seeded state, which is expired, before its Application is created.
        ApiServer.reset();
        AdsServer.reset();
        if (_behindExpiryCheck) {
            ApiServer.setAppActive(true);
        }
    }

    /**
     * Runs the main looper until the condition holds; background work (HTTP, players) goes on in
     * its own threads meanwhile.
     */
    public static void idleUntil(Callable<Boolean> condition) {
        _until(condition, true);
    }

    private static void _until(Callable<Boolean> condition, boolean idle) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                if (idle) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("Condition not reached in 10 s");
    }

    /**
     * The loads Glide's engine has in flight, by picture and size; none before Glide is set up.
     */
    private static Map<?, ?> _glideLoads() throws ReflectiveOperationException {
        if (!Glide.isSetup()) {
            return Collections.emptyMap();
        }
        Field engine = Glide.class.getDeclaredField("engine");
        engine.setAccessible(true);
        Field jobs = Engine.class.getDeclaredField("jobs");
        jobs.setAccessible(true);
        return (Map<?, ?>) jobs.get(engine.get(Glide.get(RuntimeEnvironment.getApplication())));
    }

    /**
     * The app's own singleton of that type, as the component hands it to the screens.
     */
    public static <T> T singleton(Class<T> type) {
        try {
            for (Field field : AppComponent.class.getDeclaredFields()) {
                if (field.getType() == Provider.class) {
                    field.setAccessible(true);
                    Object value = ((Provider<?>) field.get(Application.injector())).get();
                    if (type.isInstance(value)) {
                        return type.cast(value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("No singleton of " + type);
    }

    /**
     * The next activity the app starts, once it has started one.
     */
    public static Intent nextStarted() {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The next started activity, which must be of that type, launched from its intent.
     */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Plays the episode of that row of the Main screen by a tap, as a listener does (behind
     * liftExpiryCheck), once the stub's audio (episodes 2001..2006 and ad 8001) is known to the
     * MediaPlayer shadow; returns when the ad before it plays.
     */
    public static MainActivity playFromMain(int row) {
        int[] durations = {1800000, 2400000, 3600000, 1500000, 2100000, 2700000};
        for (int i = 0; i < durations.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApiServer.getBaseUrl() + "/media/episode-" + (2001 + i) + ".mp3"), new MediaInfo(durations[i], 0));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AdsServer.getBaseUrl() + "/media/ad-8001.mp3"), new MediaInfo(15000, 0));

        idleUntil(() -> singleton(DataManager.class).getState() == DataManager.State.READY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.main_episodes);
        idleUntil(() -> {
            list.scrollToPosition(row);
            return list.findViewHolderForAdapterPosition(row) != null;
        });
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idleUntil(() -> singleton(PlaybackManager.class).getState() == PlaybackManager.State.PLAYING);
        return main;
    }
}
