package com.telmezo.data.managers;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EpisodeChaptersAvailableEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the chapters of episodes once and keeps them, so the player can ask for the chapter at
 * each progress tick.
 */
public class EpisodeChaptersManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EpisodeChaptersManager.class);

    private final EpisodeRepository _repository;
    private final EventBus _bus;

    /**
     * Loaded chapters by episode id.
     */
    private final Map<Integer, List<EpisodeChapter>> _chapters = new ConcurrentHashMap<>();

    /**
     * Episode ids whose load has been started by getEpisodeChapterAtTime. A failed load stays in
     * here and is not retried, so progress ticks (several a second) do not each send a request.
     */
    private final Set<Integer> _requested = ConcurrentHashMap.newKeySet();

    public EpisodeChaptersManager(EpisodeRepository repository, EventBus bus) {
        _repository = repository;
        _bus = bus;
    }

    /**
     * The chapter playing at the position: the last one starting at or before it. Null while the
     * chapters are not loaded (the first call starts the load), or when no chapter has started
     * yet.
     */
    public EpisodeChapter getEpisodeChapterAtTime(Episode episode, long positionMs) {
        List<EpisodeChapter> chapters = _chapters.get(episode.getEpisodeId());

        if (chapters == null) {
            if (_requested.add(episode.getEpisodeId())) {
                getEpisodeChapters(episode).subscribe(new HandleLoadResult(episode));
            }

            return null;
        }

        EpisodeChapter current = null;

        for (EpisodeChapter chapter : chapters) {
            if (chapter.getStartsAt() <= positionMs && (current == null || chapter.getStartsAt() >= current.getStartsAt())) {
                current = chapter;
            }
        }

        return current;
    }

    /**
     * The chapters of the episode, from memory once loaded. A load publishes
     * EpisodeChaptersAvailableEvent.
     */
    public Observable<List<EpisodeChapter>> getEpisodeChapters(Episode episode) {
        List<EpisodeChapter> chapters = _chapters.get(episode.getEpisodeId());

        if (chapters != null) {
            return Observable.just(chapters);
        }

        return _repository.getEpisodeChapters(episode)
            .doOnNext(new HandleChaptersLoaded(episode));
    }

    private class HandleChaptersLoaded extends DefaultConsumer<List<EpisodeChapter>> {
        private final Episode _episode;

        HandleChaptersLoaded(Episode episode) {
            _episode = episode;
        }

        @Override
        protected void _accept(List<EpisodeChapter> chapters) {
            _chapters.put(_episode.getEpisodeId(), chapters);

            _bus.publish(EventQueues.EPISODE_CHAPTERS_AVAILABLE, EpisodeChaptersAvailableEvent.create(_episode, chapters));
        }
    }

    /**
     * The result is already handled by HandleChaptersLoaded; a failure is only logged.
     */
    private class HandleLoadResult extends DefaultObserver<List<EpisodeChapter>> {
        private final Episode _episode;

        HandleLoadResult(Episode episode) {
            _episode = episode;
        }

        @Override
        protected void _onError(Throwable error) {
            LOGGER.warn("Unable to load the chapters of episode " + _episode.getEpisodeId() + ", message: " + error.getMessage());
        }
    }
}
