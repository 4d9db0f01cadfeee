package com.telmezo.data.appstate.sources;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telmezo.data.appstate.AppStateSource;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This source tracks the currently visible (started) activity of the App
 * 
 * This source is active only if there's a visible activity, otherwise
 * it's not active.
 * 
 */
public class VisibleActivityStateSource extends AppStateSource implements Application.ActivityLifecycleCallbacks {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(VisibleActivityStateSource.class);
	
	/**
	 * A weak reference, so this source never keeps an activity alive. Once the activity is
	 * collected, the source reports itself inactive.
	 */
	private WeakReference<Activity> _currentActivity;
	
	private final Application _application;
	
	public VisibleActivityStateSource(Application application) {
		this._application = application;
	}
	
	@Override
	protected void _onAttached() {
		_application.registerActivityLifecycleCallbacks(this);
	}
	
	@Override
	public boolean isSourceActive() {
		return (_currentActivity != null && _currentActivity.get() != null);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Do nothing here
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Do nothing here
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Do nothing here
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Do nothing here	
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// Do nothing here		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		LOGGER.debug("activity started {}",  activity);
		// The most recently started activity becomes the current one.
		_currentActivity = new WeakReference<Activity>(activity);
		notifySourceStateChanged();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		LOGGER.debug("activity stopped {}",  activity);
		
		// If we have a reference to an activity, which is different than this one, ignore this
		if(_currentActivity == null || _currentActivity.get() == null || _currentActivity.get() == activity) {
			_currentActivity = null;
			notifySourceStateChanged();
		}
	}
}
