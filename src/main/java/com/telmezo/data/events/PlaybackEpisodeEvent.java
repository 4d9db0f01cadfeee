/*
 * Immutable record of one playback start or stop for an episode. It holds the start time, stop
 * time, position, whether playback ended and whether it was cast. The start and stop factories
 * fill in the fields that make sense for each kind. startDelayForEpisode gives the delay, in the
 * same units as the episode duration, used for the start timer.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;

import java.util.Date;

public class PlaybackEpisodeEvent
{
	public static enum Event
	{
		START,
		STOP
	}

	private final Event _event;
	
	private final Episode _episode;
	
	private final Date _start;
	
	private final Date _stop;
	
	private final long _position;
	
	private final boolean _ended;
	
	private final boolean _cast;
	
	public PlaybackEpisodeEvent(Event event, Episode episode, Date start, Date stop, long position, boolean ended, boolean cast)
	{
		_event = event;
		_episode = episode;
		_start = start;
		_stop = stop;
		_position = position;
		_ended = ended;
		_cast = cast;
	}
	
	public Event getState()
	{
		return _event;
	}
	
	public Episode getEpisode()
	{
		return _episode;
	}
	
	public Date getStart()
	{
		return _start;
	}
	
	public Date getStop()
	{
		return _stop;
	}
	
	public long getPosition()
	{
		return _position;
	}
	
	public boolean isEnded()
	{
		return _ended;
	}
	
	public boolean isCasting()
	{
		return _cast;
	}
	
	public String toString()
	{
		// Only the event kind is printed, so two events for different episodes look the same in
		// logs.
		return "{ PlaybackEpisodeEvent " + _event + " }";
	}
	
	/**
	 * A start has no stop time yet, so stop is null and ended is false.
	 */
	public static PlaybackEpisodeEvent start(Episode episode, Date start, long position, boolean cast)
	{
		return new PlaybackEpisodeEvent(Event.START, episode, start, null, position, false, cast);
	}

	public static PlaybackEpisodeEvent stop(Episode episode, Date start, Date stop, long position, boolean ended, boolean cast)
	{
		return new PlaybackEpisodeEvent(Event.STOP, episode, start, stop, position, ended, cast);
	}
	
	/**
	 * Worked values: live or duration 8000 gives 5000; duration 3000 gives max(1000, 2000) = 2000;
	 * duration 1500 gives max(1000, 500) = 1000.
	 */
	public static long startDelayForEpisode(Episode episode)
	{
		long delay;

		// If the episode duration is shorter than 5s, set the timer to be fired after
		// the duration minus 1s (but not before 1s)
		if (episode.isLive() || episode.getDuration() >= 5000)
		{
			delay = 5000;
		}
		else
		{
			delay = Math.max(1000, episode.getDuration() - 1000);
		}

		return delay;
	}	
}
