/*
 * Pairs a PlaybackManager state with the episode it applies to. It is the payload of the
 * PLAYBACK_STATE_CHANGE queue, and isPlaying lets listeners treat buffering as active playback.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;

public class PlaybackStateChangeEvent
{
	private final PlaybackManager.State _state;
	
	private final Episode _episode;
	
	public PlaybackStateChangeEvent(PlaybackManager.State state, Episode episode)
	{
		_state = state;
		_episode = episode;
	}
	
	public PlaybackManager.State getState()
	{
		return _state;
	}
	
	public Episode getEpisode()
	{
		return _episode;
	}
	
	public boolean isPlaying()
	{
		// BUFFERING counts as playing. _state must be non-null, since equals is called on it.
		return _state.equals(PlaybackManager.State.PLAYING) || _state.equals(PlaybackManager.State.BUFFERING);
	}
	
	public static PlaybackStateChangeEvent create(PlaybackManager.State state, Episode episode)
	{
		return new PlaybackStateChangeEvent(state, episode);
	}
}
