package com.telmezo.custom.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.telmezo.custom.BaseActivity;

/**
 * Screen logic driven by the lifecycle of its host (a BaseActivity or BaseFragment): onCreate,
 * onViewCreated once the view exists, onStart and onStop while it is visible, onDestroyView.
 * Subclasses call super first in onCreate and onStart.
 */
public abstract class Presenter {
    private BaseActivity _activity;
    private boolean _started;

    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        _activity = activity;
    }

    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        _activity = activity;
    }

    public void onStart() {
        _started = true;
    }

    public void onStop() {
        _started = false;
    }

    public void onDestroyView(BaseActivity activity) {
    }

    /**
     * Refreshes the views from the current data; hosts call it when their data changes.
     */
    public void updateUI() {
    }

    public BaseActivity getActivity() {
        return _activity;
    }

    public Resources getResources() {
        return _activity.getResources();
    }

    /**
     * True between onStart and onStop.
     */
    public boolean isStarted() {
        return _started;
    }

    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
