/*
 * Turns visibility changes reported by ScreenTracker into start and stop view-tracking calls on
 * GoogleAnalyticsManager, always under the screen name given at construction.
 */
package com.telmezo.custom.analytics;

public class AnalyticsScreenTracker
        extends ScreenTracker
{
    private final GoogleAnalyticsManager _analyticsManager;
    private String _screenName;

    public AnalyticsScreenTracker(GoogleAnalyticsManager analyticsManager, String screenName, boolean initiallyVisible) {
        super(initiallyVisible);

        _analyticsManager = analyticsManager;
        _screenName = screenName;
    }

    @Override
    protected void _onVisibilityChanged(boolean visible) {
        // Showing sets the screen name and sends a screen view; hiding clears the screen name, so
        // later events are not attributed to this screen.
        if (visible) {
            _analyticsManager.startTrackingView(_screenName);
        } else {
            _analyticsManager.stopTrackingView(_screenName);
        }
    }
}
