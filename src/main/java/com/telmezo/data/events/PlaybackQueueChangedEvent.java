/*
 * Describes a change to the playback queue: which episodes were added or removed, and for
 * additions the position they went in at. It is built through the added and removed factories, and
 * it is tagged as a player event through PlayerEvent.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;

import java.util.List;

public class PlaybackQueueChangedEvent implements PlayerEvent
{
	public static enum Type
	{
		ITEM_ADDED,
		ITEM_REMOVED
	}

	private final Type _type;
	
	private final List<Episode> _episodes;
	
	private final int _position;
	
	public PlaybackQueueChangedEvent(Type type, List<Episode> episodes, int position)
	{
		_type = type;
		_episodes = episodes;
		_position = position;
	}
	
	public Type getType()
	{
		return _type;
	}
	
	public List<Episode> getEpisodes()
	{
		return _episodes;
	}
	
	public int getPosition()
	{
		return _position;
	}
	
	public static PlaybackQueueChangedEvent added(List<Episode> episodes, int position)
	{
		return new PlaybackQueueChangedEvent(Type.ITEM_ADDED, episodes, position);
	}
	
	public static PlaybackQueueChangedEvent removed(List<Episode> episodes)
	{
		// Removals carry no position, so -1 is stored; check getType before trusting getPosition.
		return new PlaybackQueueChangedEvent(Type.ITEM_REMOVED, episodes, -1);
	}
}
