package com.telmezo.custom.analytics;

/**
 * Follows the visibility of one screen and reports only the changes, so a screen that is started
 * twice in a row is not tracked twice.
 */
public abstract class ScreenTracker
{
    private boolean _visible;

    /**
     * The initial value is taken as the current state without a report: subclass fields are not
     * set yet while this constructor runs.
     */
    public ScreenTracker(boolean initiallyVisible) {
        _visible = initiallyVisible;
    }

    public void setVisible(boolean visible) {
        if (_visible == visible) {
            return;
        }

        _visible = visible;
        _onVisibilityChanged(visible);
    }

    protected abstract void _onVisibilityChanged(boolean visible);
}
