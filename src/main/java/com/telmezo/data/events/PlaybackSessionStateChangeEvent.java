/*
 * Wraps one playback session State. Each static factory returns a fresh event for a single state.
 * toString shows the state, for logging. Unlike several sibling events, it does not implement
 * PlayerEvent.
 */
package com.telmezo.data.events;

public class PlaybackSessionStateChangeEvent
{
	public static enum State
	{
		PLAYING, 
		PAUSED,
		STOPPED,
		UPDATED
	}
	
	private final State _state;
	
	public PlaybackSessionStateChangeEvent(State state)
	{
		_state = state;
	}
	
	public State getState()
	{
		return _state;
	}
	
	public String toString()
	{
		return "{ PlaybackSessionStateChangeEvent " + _state + " }";
	}
	
	public static PlaybackSessionStateChangeEvent playing()
	{
		return new PlaybackSessionStateChangeEvent(State.PLAYING);
	}
	
	public static PlaybackSessionStateChangeEvent stopped()
	{
		return new PlaybackSessionStateChangeEvent(State.STOPPED);
	}
	
	public static PlaybackSessionStateChangeEvent paused()
	{
		return new PlaybackSessionStateChangeEvent(State.PAUSED);
	}

	public static PlaybackSessionStateChangeEvent updated()
	{
		return new PlaybackSessionStateChangeEvent(State.UPDATED);
	}
}
