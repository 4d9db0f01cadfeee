/*
 * Listens for app state changes and keeps a single five-minute timer on the main-thread worker
 * that sends a System/KeepAlive event through GoogleAnalyticsManager. FOREGROUND and BACKGROUND
 * restart the timer and INACTIVE stops it. A tick also stops it when AppStateManager reports the
 * app inactive. Entering the background also records a "/background" screen view. State events and
 * ticks both run on the main thread, so _timerSubscription is only touched from that thread.
 */
package com.telmezo.custom.analytics;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Periodically sends a keep-alive event through GA while the app is active.
 */
public class KeepAliveTracker
{
    private static final Logger LOGGER = LoggerFactory.getLogger(KeepAliveTracker.class);

    private final GoogleAnalyticsManager _analyticsManager;
    private final EventBus _bus;
    private final AppStateManager _appStateManager;
    /**
     * One worker serves the whole lifetime, so every scheduled timer runs on the main thread.
     */
    private final Scheduler.Worker _timerWorker;
    private Disposable _timerSubscription;

    public KeepAliveTracker(GoogleAnalyticsManager analyticsManager, EventBus bus, AppStateManager appState) {
        _analyticsManager = analyticsManager;
        _bus = bus;
        _appStateManager = appState;

        _timerWorker = RxSchedulers.mainThread().createWorker();

        _bus.queue(EventQueues.APP_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleAppStateChange());
    }

    private void _resetTimer(boolean active) {
        LOGGER.debug("timer reset");

        // The previous timer is always disposed first, so at most one runs and repeated state
        // events do not stack timers.
        if (_timerSubscription != null) {
            _timerSubscription.dispose();
            _timerSubscription = null;
        }

        if (!active) {
            LOGGER.debug("timer stopped");
            return;
        }

        // The first tick comes 300 seconds after scheduling, then every 300; an event at 0 s and
        // another at 200 s moves the first tick to 500 s.
        _timerSubscription = _timerWorker.schedulePeriodically(
            new DefaultRunnable() {
                @Override
                protected void _run() {
                    _onTimerTicked();
                }
            },
            300, 300, // 5 minutes
            TimeUnit.SECONDS
        );

        LOGGER.debug("timer started");
    }

    private void _onTimerTicked() {
        LOGGER.debug("timer ticked");

        // A tick while inactive cancels the timer instead of sending; it restarts only on the next
        // FOREGROUND or BACKGROUND event.
        if (_appStateManager.isAppActive()) {
            _sendEventOnGa();
        }
        else {
            _resetTimer(false);
        }
    }

    private void _trackBackground() {
        // The screen name is set to "/background" and a screen view is sent; later keep-alive
        // events carry that name until another view start or stop replaces it.
        _analyticsManager.startTrackingView("/background");
    }

    private void _sendEventOnGa() {
        // Sent with no label and a value of 1.
        _analyticsManager.trackUserAction("System", "KeepAlive", null, 1l);
    }

    private class HandleAppStateChange
        extends DefaultConsumer<AppStateChangeEvent>
    {
        @Override
        protected void _accept(AppStateChangeEvent event) {
            switch (event.getCurrentState()) {
                case FOREGROUND:
                    _resetTimer(true);
                    break;
                case BACKGROUND:
                    // BACKGROUND both records the view and restarts the timer, so keep-alives go
                    // on in the background for as long as isAppActive holds at each tick.
                    _trackBackground();
                    _resetTimer(true);
                    break;
                case INACTIVE:
                    _resetTimer(false);
                    break;
            }
        }
    }
}
