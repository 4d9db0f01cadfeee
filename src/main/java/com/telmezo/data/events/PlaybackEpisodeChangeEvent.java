/*
 * Immutable record of the episode now being played and the one it replaced, typed as the payload
 * of the PLAYBACK_EPISODE_CHANGE queue and tagged through PlayerEvent; create simply forwards to
 * the constructor.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;

public class PlaybackEpisodeChangeEvent implements PlayerEvent
{
	private final Episode _currentEpisode;
	
	private final Episode _previousEpisode;
	
	public PlaybackEpisodeChangeEvent(Episode currentEpisode, Episode previousEpisode)
	{
		_currentEpisode = currentEpisode;
		_previousEpisode = previousEpisode;
	}
	
	public Episode getEpisode()
	{
		return _currentEpisode;
	}
	
	public Episode getPreviousEpisode()
	{
		return _previousEpisode;
	}
	
	public static PlaybackEpisodeChangeEvent create(Episode currentEpisode, Episode previousEpisode)
	{
		return new PlaybackEpisodeChangeEvent(currentEpisode, previousEpisode);
	}
}
