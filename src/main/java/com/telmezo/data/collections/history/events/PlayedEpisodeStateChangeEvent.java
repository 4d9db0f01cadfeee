package com.telmezo.data.collections.history.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.ObjectUtil;

import java.util.Collections;
import java.util.List;

/**
 * Carries the episodes whose played state changed and whether they were added to or removed from
 * the history.
 */
public class PlayedEpisodeStateChangeEvent {

	public enum State {
		ADDED,
		REMOVED;
	}

	private final List<Episode> _episodes;
	private final State _state;

	public PlayedEpisodeStateChangeEvent(List<Episode> episodes, State state) {
		_episodes = episodes;
		_state = state;
	}

	public List<Episode> getEpisodes() {
		return _episodes;
	}

	public State getState() {
		return _state;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PlayedEpisodeStateChangeEvent))
			return false;

		return ObjectUtil.safeEquals(_episodes, ((PlayedEpisodeStateChangeEvent) o)._episodes)
			&& _state == ((PlayedEpisodeStateChangeEvent) o)._state;
	}

	public static PlayedEpisodeStateChangeEvent added(Episode episode) {
		return new PlayedEpisodeStateChangeEvent(Collections.singletonList(episode), State.ADDED);
	}

	public static PlayedEpisodeStateChangeEvent removed(Episode episode) {
		return new PlayedEpisodeStateChangeEvent(Collections.singletonList(episode), State.REMOVED);
	}
}
