/*
 * Drives the terms-update screen under Robolectric. A stored user whose pending terms URL points
 * at the stub server is restored, the test waits until the data manager is ready, and the screen
 * is opened either on its own or through the main activity. The tests check the loaded URL and the
 * toolbar's two actions, that back leaves the screen open, that help builds an email chooser, and
 * that the screen finishes after a logout, a refresh with no pending terms, or the app being
 * marked inactive. _open sets _terms, and the first test reads it.
 */
package com.telmezo.custom.tos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.telmezo.custom.AppTestCase;
import com.telmezo.custom.MainActivity;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.stubs.ApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AcceptTosUpdateTest extends AppTestCase {

    @BeforeClass
    public static void lift() {
        liftExpiryCheck();
    }

    private String _terms;

    /**
     * Saves user 1002 with the second terms page as its latest terms URL, restores it into the
     * shared user manager, and waits for READY so the screen sees pending terms when it starts.
     * With throughMain false, the activity is built and set up alone. Otherwise the main activity
     * is set up first, and open returns the terms screen it started.
     */
    private AcceptTosUpdateActivity _open(boolean throughMain) {
        _terms = ApiServer.getBaseUrl() + "/terms/2";
        new PreferencesManager(RuntimeEnvironment.getApplication(), null).setLoggedUser(new User(1002).setAcceptLatestTosUrl(_terms));
        singleton(UserManager.class).restore();
        idleUntil(() -> singleton(DataManager.class).getState() == DataManager.State.READY);
        if (!throughMain) {
            return Robolectric.buildActivity(AcceptTosUpdateActivity.class).setup().get();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        return open(AcceptTosUpdateActivity.class);
    }

    /**
     * The toolbar menu may be filled after setup, so this waits for both items before either
     * lookup.
     */
    private static Menu _menu(AcceptTosUpdateActivity tos) {
        Menu menu = ((Toolbar) tos.findViewById(R.id.tos_toolbar)).getMenu();
        idleUntil(() -> menu.size() == 2);
        return menu;
    }

    @Test
    public void pendingTermsOpenTermsScreenWithItsUrl() {
        AcceptTosUpdateActivity tos = _open(true);
        // Republishing the same user, with the same pending terms, must not start another activity
        // or change the loaded URL.
        singleton(EventBus.class).publish(EventQueues.LOGGED_USER_UPDATE,
            LoggedUserUpdatedEvent.create(singleton(UserManager.class).getLoggedUser()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(_terms, shadowOf(tos.<android.webkit.WebView>findViewById(R.id.tos_webview)).getLastLoadedUrl());
        assertTrue(_menu(tos).findItem(R.id.action_logout).isVisible());
        assertTrue(_menu(tos).findItem(R.id.action_help).isVisible());
        // While terms are pending, back is swallowed and the activity stays open.
        tos.onBackPressed();
        assertFalse(tos.isFinishing());
    }

    @Test
    public void logoutFromMenuCloses() {
        AcceptTosUpdateActivity tos = _open(false);
        // Runs the logout handler as a tap would, with no extra flags.
        _menu(tos).performIdentifierAction(R.id.action_logout, 0);
        idleUntil(tos::isFinishing);
        assertFalse(singleton(UserManager.class).isUserLogged());
    }

    @Test
    public void helpStartsSupportEmail() {
        _menu(_open(false)).performIdentifierAction(R.id.action_help, 0);
        // The help action wraps the email intent in a chooser and passes it under EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:help@example.com", email.getDataString());
        assertEquals("help@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Morning Lumen: help request", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with the app name, then the version name and code, then device details
        // that vary. Only the prefix is matched.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App: Morning Lumen\nVersion: 1.0.0 (1)\nDevice: "));
    }

    @Test
    public void closesOnRefreshWithoutPendingTermsOrExpiry() {
        AcceptTosUpdateActivity tos = _open(false);
        // Saving the stub server's valid token and restoring again gives a live session. The
        // refresh that follows carries no pending terms, and the screen must finish.
        new PreferencesManager(RuntimeEnvironment.getApplication(), null).setApiToken(new ApiToken(ApiServer.getAccessToken()));
        singleton(UserManager.class).restore();
        idleUntil(tos::isFinishing);

        AcceptTosUpdateActivity again = _open(false);
        // Second case: a fresh screen, then the stub marks the app inactive and the data manager
        // reinitialises. The screen must finish on that too.
        ApiServer.setAppActive(false);
        singleton(DataManager.class).init();
        idleUntil(again::isFinishing);
    }
}
