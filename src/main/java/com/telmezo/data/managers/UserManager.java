package com.telmezo.data.managers;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.events.UserBlockStateChangeEvent;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.UserJsonParser;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the logged user and its API token. There is no login in this program: a user saved in the
 * preferences is restored at start, refreshed from the API and kept until logout.
 */
public class UserManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserManager.class);

    private final ApiClient _client;
    private final PreferencesManager _preferences;
    private final EventBus _bus;

    /**
     * Volatile: refreshes write them on the io thread, screens read them on the main thread.
     */
    private volatile User _user;
    private volatile ApiToken _apiToken;

    public UserManager(ApiClient client, PreferencesManager preferences, EventBus bus) {
        _client = client;
        _preferences = preferences;
        _bus = bus;

        // A 401 on a request made with the current token means the session is over.
        _bus.queue(EventQueues.AUTH_INVALIDATION)
            .subscribe(new HandleAuthInvalidation());
    }

    /**
     * Restores the saved user and token, hands the token to the API client, then refreshes the
     * user in the background.
     */
    public void restore() {
        _user = _preferences.getLoggedUser();
        _apiToken = _preferences.getApiToken();

        _client.setApiToken(_apiToken);

        // Without a token the `me` route can only answer 401.
        if (_apiToken != null) {
            refresh().subscribe(new HandleRefreshResult());
        }
    }

    /**
     * Fetches the logged user (route `me`), saves it and publishes LoggedUserUpdatedEvent. Cold:
     * nothing happens until subscribed.
     */
    public Observable<User> refresh() {
        return _client.request(new ApiClient.RequestBuilder<User>()
                .get()
                .route("me")
                .parser(new ApiResponseEntityParser<User>(UserJsonParser.PARSER, "user")))
            .subscribeOn(RxSchedulers.io())
            .doOnNext(new HandleRefreshedUser(_apiToken));
    }

    /**
     * Null when nobody is logged in.
     */
    public User getLoggedUser() {
        return _user;
    }

    public boolean isUserLogged() {
        return _user != null;
    }

    public ApiToken getApiToken() {
        return _apiToken;
    }

    /**
     * Forgets the user and its token, here, in the preferences and in the API client, then
     * publishes the logout.
     */
    public void logout() {
        User user = _user;

        // Nobody to log out, e.g. a 401 on a request made without any token.
        if (user == null && _apiToken == null) {
            return;
        }

        _user = null;
        _apiToken = null;

        _preferences.setLoggedUser(null);
        _preferences.setApiToken(null);
        _client.setApiToken(null);

        _bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.logout(user));
    }

    /**
     * Blocks the user for the logged user (route `blocked_user`), publishing blocking, then
     * blocked or blockFailure on USER_BLOCK_STATE_CHANGE.
     */
    public void blockUser(User user) {
        User loggedUser = _user;

        // The route is addressed by the blocking user, so nothing can be sent without one.
        if (loggedUser == null) {
            LOGGER.warn("Unable to block user {}: no logged user", user.getUserId());
            return;
        }

        _bus.publish(EventQueues.USER_BLOCK_STATE_CHANGE, UserBlockStateChangeEvent.blocking(user));

        _client.request(new ApiClient.RequestBuilder<Object>()
                .put()
                .route("blocked_user")
                .urlParams(ObjectUtil.mapStrings(
                    "user_id", loggedUser.getUserId(),
                    "blocked_id", user.getUserId()
                )))
            .subscribeOn(RxSchedulers.io())
            .subscribe(new HandleBlockResult(user));
    }

    private class HandleAuthInvalidation extends DefaultConsumer<AuthInvalidationEvent> {
        @Override
        protected void _accept(AuthInvalidationEvent event) {
            LOGGER.info("API token invalidated, logging out");
            logout();
        }
    }

    private class HandleRefreshedUser extends DefaultConsumer<User> {
        private final ApiToken _token;

        HandleRefreshedUser(ApiToken token) {
            _token = token;
        }

        @Override
        protected void _accept(User user) {
            // A logout (or another token) while the request was out wins: the answer belongs to a
            // session that is over.
            if (!ObjectUtil.safeEquals(_token, _apiToken) || _apiToken == null) {
                return;
            }

            _user = user;
            _preferences.setLoggedUser(user);

            _bus.publish(EventQueues.LOGGED_USER_UPDATE, LoggedUserUpdatedEvent.create(user));
        }
    }

    /**
     * The result is already handled by HandleRefreshedUser; a failure keeps the saved user.
     */
    private class HandleRefreshResult extends DefaultObserver<User> {
        @Override
        protected void _onError(Throwable error) {
            LOGGER.warn("Unable to refresh the logged user, message: " + error.getMessage());
        }
    }

    private class HandleBlockResult extends DefaultObserver<Object> {
        private final User _blockedUser;

        HandleBlockResult(User blockedUser) {
            _blockedUser = blockedUser;
        }

        @Override
        protected void _onCompleted() {
            _bus.publish(EventQueues.USER_BLOCK_STATE_CHANGE, UserBlockStateChangeEvent.blocked(_blockedUser));
        }

        @Override
        protected void _onError(Throwable error) {
            LOGGER.warn("Unable to block user " + _blockedUser.getUserId() + ", message: " + error.getMessage());
            _bus.publish(EventQueues.USER_BLOCK_STATE_CHANGE, UserBlockStateChangeEvent.blockFailure(_blockedUser));
        }
    }
}
