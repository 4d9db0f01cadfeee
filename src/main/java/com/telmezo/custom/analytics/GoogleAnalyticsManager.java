/*
 * Sends Google Analytics screen views and events to the Telmezo tracker and an optional user
 * tracker. The constructor reads the current user tracking id, creates the GA client and the
 * trackers, and subscribes to application-data updates; those updates rebuild the user tracker
 * when its id changes. Each public method is synchronized and lazily starts a session before it
 * sends a hit or sets the screen name. The _enabled flag gates everything; clearing it also
 * disposes the subscription, and no code sets it back.
 */
package com.telmezo.custom.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends every hit to up to two trackers: the fixed Telmezo one and an optional tracker whose id
 * comes from the application data. Any exception disables tracking for the rest of this instance's
 * life.
 */
public class GoogleAnalyticsManager
{
    /**
     * _ga stays null if client setup fails; the following _resetTrackers then returns early
     * because _enabled is already false.
     */
    private GoogleAnalytics _ga;
    private Tracker _telmezoTracker, _userTracker;

    private final Logger _logger = LoggerFactory.getLogger(GoogleAnalyticsManager.class);

    private final DataManager _dataManager;
    private final String _telmezoTrackingId;

    private Disposable _subscription;

    private String _userTrackingId;

    /**
     * _enabled starts true and only ever becomes false; _sessionStarted turns true on the first
     * tracking call and false again only through _disableSession.
     */
    private boolean _enabled, _sessionStarted;

    public GoogleAnalyticsManager(Context context, DataManager dataManager, EventBus bus, String telmezoTrackingId) {
        _dataManager = dataManager;
        _enabled = true;
        _sessionStarted = false;
        _telmezoTrackingId = telmezoTrackingId;

        // Read before the trackers are built so the first _resetTrackers can create the user
        // tracker immediately; it is null while the data manager has no application.
        _userTrackingId = _getCurrentUserTrackingId();

        _setupGaClient(context);
        _resetTrackers();

        _subscription = bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleApplicationDataChanges());
    }

    private void _setupGaClient(Context context) {
        try {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);

            // The GA client batches hits and dispatches them every 30 seconds.
            ga.setLocalDispatchPeriod(30);

            _ga = ga;
        }
        catch (Exception e) {
            _logger.error("Unable to init GoogleAnalytics client", e);
            _disableSession();
        }
    }

    private void _resetTrackers() {
        if (!_enabled) {
            // An error occurred, so this is a no-op
            return;
        }

        try {
            _logger.debug("Reset trackers");

            // Telmezo tracker
            if (_telmezoTrackingId != null && _telmezoTracker == null) {
                _telmezoTracker = _createTracker(_telmezoTrackingId);
            }

            // User tracker
            if (_userTracker != null) {
                _userTracker = null;
            }

            if (_userTrackingId != null) {
                _userTracker = _createTracker(_userTrackingId);
            }
        }
        catch (Exception e) {
            _logger.error("Unable to init GoogleAnalytics tracker", e);
            _disableSession();
        }
    }

    private Tracker _createTracker(String trackingId) {
        Tracker tracker = _ga.newTracker(trackingId);
        // Every tracker made here has IP anonymization turned on.
        tracker.setAnonymizeIp(true);

        return tracker;
    }

    private String _getCurrentUserTrackingId() {
        return _dataManager.getApplication() != null ? _dataManager.getApplication().getGaTrackingId() : null;
    }

    private boolean _ensureSessionStarted() {
        if (!_enabled) {
            return false;
        }

        // The first tracking call after enabling sends a new-session screen view ahead of its own
        // hit, so a start, stop or action call can each open the session.
        if (!_sessionStarted) {
            _sessionStarted = true;
            _logger.debug("Tracking session started");

            // Send a first pageview for registering a new session
            _sendEvent(
                new HitBuilders.ScreenViewBuilder().setNewSession().build()
            );
        }

        return _sessionStarted;
    }

    private void _disableSession() {
        // Disposing the subscription means later tracking-id changes are ignored as well.
        _enabled = false;
        _sessionStarted = false;

        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }
    }

    private void _sendEvent(Map<String, String> builtParams) {
        // The same built map goes to each tracker that exists; with neither present, the hit is
        // dropped silently.
        if (_telmezoTracker != null) {
            _telmezoTracker.send(builtParams);
        }

        if (_userTracker != null) {
            _userTracker.send(builtParams);
        }
    }

    private void _setScreenName(String screenName) {
        if (_telmezoTracker != null) {
            _telmezoTracker.setScreenName(screenName);
        }

        if (_userTracker != null) {
            _userTracker.setScreenName(screenName);
        }
    }

    /**
     * Start tracking a view.
     */
    public synchronized void startTrackingView(String viewName) {
        // The session starts before viewName is checked, so a call with a null name still sends
        // the new-session hit.
        if (!_ensureSessionStarted()) {
            return; // session not started
        }

        if (viewName == null) {
            _logger.warn("viewName parameter must not be null");
            return;
        }

        try {
            _logger.debug("Start tracking view {}", viewName);

            // Store the screen name so that the following events are attributed to this screen
            _setScreenName(viewName);

            // Track the view
            _sendEvent(
                new HitBuilders.ScreenViewBuilder().build()
            );
        }
        catch (Exception e) {
            _logger.error("Unable to track view start {}", viewName, e);
            _disableSession();
        }
    }

    /**
     * Stop tracking a view.
     */
    public synchronized void stopTrackingView(String viewName) {
        if (!_ensureSessionStarted()) {
            return; // session not started
        }

        try {
            // Stopping sends no hit; it only clears the screen name on both trackers.
            _logger.debug("Stop tracking view {}", viewName);

            // We force the screen name to be null, otherwise following events
            // would be attributed to the lastly set screen name
            _setScreenName(null);
        }
        catch (Exception e) {
            _logger.error("Unable to track view stop", e);
            _disableSession();
        }
    }

    /**
     * @param category (required)
     * @param action (required)
     */
    public synchronized void trackUserAction(String category, String action, String label, Long value) {
        if (!_ensureSessionStarted()) {
            return; // session not started
        }

        if (category == null || action == null) {
            _logger.warn("category and action parameters can't be null");
            return;
        }

        try {
            // label and value may be null and are passed to the builder unchanged.
            _logger.debug("Tracking event {} {} {} {}", category, action, label, value);

            // Track the event
            _sendEvent(
                new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build()
            );
        }
        catch (Exception e) {
            _logger.error("Unable to track user action {} ({})", action, category, e);
            _disableSession();
        }
    }

    /**
     * Handle data changes (eg. if our ga tracking id changed)
     */
    private class HandleApplicationDataChanges
            extends DefaultConsumer<UserApplicationDataUpdatedEvent>
    {
        @Override
        protected void _accept(UserApplicationDataUpdatedEvent data) {
            // Runs on the main thread, per the observeOn in the constructor.
            UserApplication app = data.getData().getApplication();
            String userApplicationTrackingId = app.getGaTrackingId();

            // Skip update if ids are the same
            if (_userTrackingId == null && userApplicationTrackingId == null) {
                return;
            }
            else if (_userTrackingId != null && userApplicationTrackingId != null && _userTrackingId.equals(userApplicationTrackingId)) {
                return;
            }

            _userTrackingId = userApplicationTrackingId;

            // The subscription is disposed once tracking is disabled, so this reset runs only
            // while _enabled is true.
            _resetTrackers();
        }
    }
}
