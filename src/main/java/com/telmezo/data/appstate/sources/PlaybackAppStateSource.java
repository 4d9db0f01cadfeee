/*
 * Tracks whether playback is active, starting from the constructor's flag until the first event
 * arrives. Once attached to a manager, it subscribes to the event bus's playback state-change
 * queue on the main thread. Each event overwrites the flag and asks the manager to update its
 * state.
 */
package com.telmezo.data.appstate.sources;

import com.telmezo.data.appstate.AppStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This source listens to the EventBus and relies on PlaybackStateChangeEvent events
 * to determine whether it is active or not
 * 
 */
public class PlaybackAppStateSource extends AppStateSource {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PlaybackAppStateSource.class);
	
	private Disposable _subscription;
	private boolean _isPlaying = false;
	
	private final EventBus _bus;
	
	public PlaybackAppStateSource(EventBus bus, boolean isPlaying) {
		_bus = bus;
		_isPlaying = isPlaying;
	}
	
	@Override
	protected void _onAttached() {
		// A repeated attach keeps the existing subscription rather than adding a second one.
		if(_subscription != null) {
			return;
		}
		
		_subscription = _bus.queue(EventQueues.PLAYBACK_STATE_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandlePlaybackStateChange());
	}
	
	@Override
	public boolean isSourceActive() {
		return _isPlaying;
	}
	
	private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {
		
		@Override
		protected void _accept(PlaybackStateChangeEvent value) {
			LOGGER.debug("playback state changed: {}", value.getState());
			
			// The flag is set before notifying, so any isSourceActive call made during the
			// manager's update sees the new value.
			_isPlaying = value.isPlaying();
			notifySourceStateChanged();
		}
	}
}
