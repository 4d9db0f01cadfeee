package com.telmezo.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telmezo.custom.analytics.AnalyticsScreenTracker;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.tos.AcceptTosUpdateActivity;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

/**
 * Base of every screen. It drives the presenter from onCreatePresenter() through the activity's
 * lifecycle, tracks the screen named by _getAnalyticsScreenName() while it is in front, and sends
 * a logged user with pending terms of service to the terms screen.
 *
 * The fields are filled by each subclass's members injector, which runs in the subclass's
 * onCreate after this class's onCreate: they may be read from onStart on.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Public because injectors in other packages assign it directly.
     */
    public DataManager _dataManager;

    protected EventBus _bus;
    protected UserManager _userManager;
    protected PlaybackManager _playbackManager;
    protected GoogleAnalyticsManager _analyticsManager;

    private Presenter _presenter;
    private Bundle _savedInstanceState;
    private AnalyticsScreenTracker _screenTracker;
    private Disposable _userSubscription;

    /**
     * Set once the terms screen has been asked for while this screen is started, so a user update
     * arriving before onStop does not open a second one.
     */
    private boolean _tosScreenRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for onViewCreated, which runs later from setContentView.
        _savedInstanceState = savedInstanceState;

        _presenter = onCreatePresenter();
        if (_presenter != null) {
            _presenter.onCreate(this, savedInstanceState);
        }
    }

    /**
     * Every screen sets its content through this overload. The presenter gets onViewCreated here,
     * once the views exist and before onStart (onPostCreate would come after onStart).
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        if (_presenter != null) {
            _presenter.onViewCreated(this, getWindow().getDecorView(), _savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (_presenter != null) {
            _presenter.onStart();
        }

        _tosScreenRequested = false;

        _userSubscription = _bus.queue(EventQueues.LOGGED_USER_UPDATE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleLoggedUserUpdate());

        // A user restored or refreshed while no screen listened is checked here.
        _openTosScreenIfPending(_userManager.getLoggedUser());
    }

    /**
     * The screen is tracked from onResume to onPause: Android pauses the screen being left before
     * the next one resumes, but stops it only after, and hiding a tracker clears the screen name.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Created here rather than in onCreate: the analytics manager is injected by the subclass
        // after this class's onCreate.
        String screenName = _getAnalyticsScreenName();
        if (_screenTracker == null && screenName != null) {
            _screenTracker = new AnalyticsScreenTracker(_analyticsManager, screenName, false);
        }

        if (_screenTracker != null) {
            _screenTracker.setVisible(true);
        }
    }

    @Override
    protected void onPause() {
        if (_screenTracker != null) {
            _screenTracker.setVisible(false);
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        if (_userSubscription != null) {
            _userSubscription.dispose();
            _userSubscription = null;
        }

        if (_presenter != null) {
            _presenter.onStop();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (_presenter != null) {
            _presenter.onDestroyView(this);
        }

        super.onDestroy();
    }

    /**
     * Screens with a presenter return it here; it is asked for once, in onCreate.
     */
    protected Presenter onCreatePresenter() {
        return null;
    }

    /**
     * Screens tracked in analytics return their name here; null is not tracked.
     */
    protected String _getAnalyticsScreenName() {
        return null;
    }

    /**
     * The terms screen is not opened over itself, nor by a screen that is already leaving (the
     * splash screen finishes in onCreate once the data is ready), nor while the app data is not
     * ready (the splash and expired screens), where the terms screen would close at once.
     */
    private void _openTosScreenIfPending(User user) {
        if (user == null || user.getAcceptLatestTosUrl() == null) {
            return;
        }

        if (this instanceof AcceptTosUpdateActivity || isFinishing() || _tosScreenRequested) {
            return;
        }

        if (_dataManager.getState() != DataManager.State.READY) {
            return;
        }

        _tosScreenRequested = true;
        startActivity(new Intent(this, AcceptTosUpdateActivity.class));
    }

    private class HandleLoggedUserUpdate extends DefaultConsumer<LoggedUserUpdatedEvent> {
        @Override
        protected void _accept(LoggedUserUpdatedEvent event) {
            _openTosScreenIfPending(event.getUser());
        }
    }
}
