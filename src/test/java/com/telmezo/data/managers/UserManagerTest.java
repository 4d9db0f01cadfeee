/*
 * Checks UserManager.restore with a user and token saved through PreferencesManager. With the stub
 * server's valid token, the user is fetched again, published on the logged-user queue and saved
 * back. With a token the server rejects, the manager logs out, publishes LOGOUT and clears the
 * saved user and token.
 */
package com.telmezo.data.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmezo.custom.AppTestCase;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.models.User;
import com.telmezo.stubs.ApiServer;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserManagerTest extends AppTestCase {

    /**
     * The saved name differs from the server's, so a refresh shows; the shared manager is then
     * restored from preferences.
     */
    private UserManager _restore(String token) {
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication(), null);
        preferences.setLoggedUser(new User(1002).setFullname("Saved name"));
        preferences.setApiToken(new ApiToken(token));
        UserManager users = singleton(UserManager.class);
        users.restore();
        return users;
    }

    @Test
    public void savedUserIsRestoredAndRefreshed() {
        // Subscribed before restoring, so the refresh event is not missed.
        TestObserver<LoggedUserUpdatedEvent> updates = singleton(EventBus.class)
            .<LoggedUserUpdatedEvent>queue(EventQueues.LOGGED_USER_UPDATE).test();
        UserManager users = _restore(ApiServer.getAccessToken());
        // The token is available at once, while the user arrives asynchronously, hence idleUntil.
        assertEquals(ApiServer.getAccessToken(), users.getApiToken().getAccessToken());
        idleUntil(() -> updates.valueCount() == 1);
        assertEquals("Marco Listener", updates.values().get(0).getUser().getFullname());
        assertEquals("Marco Listener", users.getLoggedUser().getFullname());
        // A new PreferencesManager reads the stored copy, showing that the refreshed user was
        // saved.
        assertEquals("Marco Listener", new PreferencesManager(RuntimeEnvironment.getApplication(), null).getLoggedUser().getFullname());
    }

    @Test
    public void unauthorizedWithTheCurrentTokenLogsOut() {
        TestObserver<AuthStateChangeEvent> auth = singleton(EventBus.class)
            .<AuthStateChangeEvent>queue(EventQueues.AUTH_STATUS_CHANGE).test();
        // The server rejects this token, and since it is the current one, the manager logs out.
        UserManager users = _restore("revoked");
        idleUntil(() -> auth.valueCount() == 1);
        assertEquals(AuthStateChangeEvent.State.LOGOUT, auth.values().get(0).getState());
        assertNull(users.getLoggedUser());
        assertNull(users.getApiToken());
        // The token and user are cleared both in memory and in preferences.
        assertNull(new PreferencesManager(RuntimeEnvironment.getApplication(), null).getApiToken());
        assertNull(new PreferencesManager(RuntimeEnvironment.getApplication(), null).getLoggedUser());
    }
}
