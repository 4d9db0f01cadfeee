/*
 * Covers starts where the app data answers expired, since this class never lifts the check: the
 * loading screen leads to the expired screen with its hints, its button opens the show's web page,
 * and a later ready answer moves it on to Main. Each test builds LoadingActivity and then requires
 * the next started activity to be the expired screen.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.expired.ExpiredActivity;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.stubs.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    private ExpiredActivity _expired() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // open fails the test unless the activity the loading screen starts is ExpiredActivity.
        return open(ExpiredActivity.class);
    }

    @Test
    public void startEndsOnExpiredWithHints() {
        // A logged-in user with terms to accept is stored and restored into UserManager before the
        // start, so the expired screen is reached with that user in place.
        new PreferencesManager(RuntimeEnvironment.getApplication(), null)
            .setLoggedUser(new User(1002).setAcceptLatestTosUrl(ApiServer.getBaseUrl() + "/terms/2"));
        singleton(UserManager.class).restore();
        ExpiredActivity expired = _expired();
        // Not over the expired screen: it would close at once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Are you a listener? This show is still on air in the Telmezo Radio app.",
            ((TextView) expired.findViewById(R.id.expired_listener_hint)).getText().toString());
        assertTrue(((TextView) expired.findViewById(R.id.expired_owner_hint)).getText().toString()
            .startsWith("Are you the owner? The subscription of this app has expired"));
    }

    @Test
    public void expiredButtonOpensShowInRadioApp() {
        _expired().findViewById(R.id.expired_get_button).performClick();
        // nextStarted waits on the main looper until the click has started something.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page of show 7001 opened in a browser or any app that handles the link.
        assertEquals("https://www.telmezo.com/shows/7001", intent.getDataString());
    }

    @Test
    public void readyTakesExpiredToMain() {
        ExpiredActivity expired = _expired();
        // Marking the app active changes only the server's next answer; init fetches the app data
        // again, and the expired screen must react to the ready state by starting Main and
        // finishing.
        ApiServer.setAppActive(true);
        singleton(DataManager.class).init();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(expired.isFinishing());
    }
}
