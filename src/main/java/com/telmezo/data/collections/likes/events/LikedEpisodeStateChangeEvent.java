package com.telmezo.data.collections.likes.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.ObjectUtil;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Carries the episodes whose liked state changed and whether they were added or removed.
 */
public class LikedEpisodeStateChangeEvent {

	public enum State {
		ADDED,
		REMOVED;
	}

	private final List<Episode> _episodes;
	private final State _state;

	/**
	 * Constructor.
	 * 
	 * @param episodes
	 * @param state 
	 */
	public LikedEpisodeStateChangeEvent(List<Episode> episodes, State state) {
		// The list is kept as passed, not copied, so later changes to the caller's list show
		// through this event.
		_episodes = episodes;
		_state = state;
	}

	/**
	 * Return episodes.
	 * 
	 * @return
	 */
	public List<Episode> getEpisodes() {
		return _episodes;
	}

	/**
	 * Return the state.
	 * 
	 * @return
	 */
	public State getState() {
		return _state;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LikedEpisodeStateChangeEvent))
			return false;
		return equals((LikedEpisodeStateChangeEvent) o);
	}

	/**
	 * Check if an object equals with this one.
	 * 
	 * @param o 
	 * @return boolean 
	 */
	public boolean equals(LikedEpisodeStateChangeEvent o) {
		if (o == null)
			return false;
		// Episode lists compare through ObjectUtil.safeEquals; the enum state compares by
		// identity.
		return ObjectUtil.safeEquals(_episodes, o._episodes)
			&& getState() == o.getState();
	}

	@Override
	public int hashCode() {
		return Objects.hash(_episodes, _state);
	}


	/**
	 * Build instance for the ADDED state
	 * 
	 * @param episode
	 * @return
	 */
	public static LikedEpisodeStateChangeEvent added(Episode episode) {
		// The single-episode list is immutable, so callers cannot add to what getEpisodes returns.
		return new LikedEpisodeStateChangeEvent(
				Collections.singletonList(episode),
				State.ADDED
		);
	}

	/**
	 * Build an instance for the REMOVED state
	 * 
	 * @param episode
	 * @return
	 */
	public static LikedEpisodeStateChangeEvent removed(Episode episode) {
		return new LikedEpisodeStateChangeEvent(
				Collections.singletonList(episode),
				State.REMOVED
		);
	}
}
