package com.telmezo.data.playback.queue;

import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.pager.EpisodesQueuePager;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A list of episodes with a cursor on the current one, read from an EpisodesQueuePager. load()
 * reads the episodes around the initial one; further pages are read in the background when the
 * cursor comes near either end, and announced through observe().
 *
 * The methods are synchronized because load() runs on the io scheduler while the player reads
 * the queue on the main thread.
 */
public class EpisodesQueue {

    /**
     * Logger.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(EpisodesQueue.class);

    /**
     * Pager.
     */
    private final EpisodesQueuePager _pager;

    /**
     * Episodes in play order.
     */
    private final List<Episode> _episodes;

    /**
     * Index of the current episode, -1 when there is none.
     */
    private int _index;

    /**
     * Changes after load.
     */
    private final Subject<PlaybackQueueChangedEvent> _changes;

    /**
     * Background reads of further pages, null when none is running.
     */
    private Disposable _nextPageSubscription, _prevPageSubscription;


    /**
     * Constructor.
     *
     * @param pager
     */
    public EpisodesQueue(EpisodesQueuePager pager) {
        _pager = pager;
        _episodes = new ArrayList<>();
        _index = -1;
        _changes = PublishSubject.<PlaybackQueueChangedEvent>create().toSerialized();
    }


    /**
     * Reads the episodes around the initial one, emits them as one list and completes, leaving
     * the cursor on the initial episode (or the first one). The reads run on the subscribing
     * thread.
     */
    public Observable<List<Episode>> load() {
        return Observable.fromCallable(new Callable<List<Episode>>() {
            @Override
            public List<Episode> call() throws Exception {
                return _load();
            }
        });
    }

    /**
     * Emits ITEM_ADDED for the pages read after load.
     */
    public Observable<PlaybackQueueChangedEvent> observe() {
        return _changes.hide();
    }

    public synchronized Episode getCurrentEpisode() {
        return _getAt(_index);
    }

    /**
     * Episode after the current one, null at the end.
     */
    public synchronized Episode getNextEpisode() {
        return _getAt(_index + 1);
    }

    /**
     * A copy: the queue keeps changing as pages arrive.
     */
    public synchronized List<Episode> getEpisodes() {
        return new ArrayList<>(_episodes);
    }

    public synchronized boolean hasPrev() {
        return _index > 0;
    }

    public synchronized boolean hasNext() {
        return _index >= 0 && _index < _episodes.size() - 1;
    }

    /**
     * @return the new current episode, null when there is no earlier one (the cursor stays)
     */
    public synchronized Episode movePrev() {
        if(!hasPrev())
            return null;

        _index--;
        _readMorePages();

        return getCurrentEpisode();
    }

    /**
     * @return the new current episode, null at the end (the cursor stays)
     */
    public synchronized Episode moveNext() {
        if(!hasNext())
            return null;

        _index++;
        _readMorePages();

        return getCurrentEpisode();
    }

    /**
     * @return false when the episode is not in the queue (the cursor stays)
     */
    public synchronized boolean moveTo(Episode episode) {
        int index = _episodes.indexOf(episode);
        if(index == -1)
            return false;

        _index = index;
        _readMorePages();

        return true;
    }

    /**
     * Stops the background reads.
     */
    public synchronized void release() {
        if(_nextPageSubscription != null) {
            _nextPageSubscription.dispose();
            _nextPageSubscription = null;
        }

        if(_prevPageSubscription != null) {
            _prevPageSubscription.dispose();
            _prevPageSubscription = null;
        }
    }


    /**
     * Read the first pages.
     */
    private List<Episode> _load() {
        Episode current;

        synchronized(this) {
            current = getCurrentEpisode();
        }

        // A queue loaded again (after a release) starts over from where it was.
        if(current != null)
            _pager.reset(current);

        Episode initialEpisode = _pager.getInitialEpisode();
        List<Episode> episodes = new ArrayList<>();

        // Previous pages list the nearest episode first, so each goes in front.
        if(_pager.hasPrevPage()) {
            for(Episode episode : _pager.prevPage().blockingFirst(Collections.<Episode>emptyList()))
                episodes.add(0, episode);
        }

        int start = episodes.size();

        episodes.addAll(_pager.nextPage().blockingFirst(Collections.<Episode>emptyList()));

        // A first page holding only the initial episode (a show queue started from one episode)
        // is followed by one more, so the queue knows at once whether a next episode exists.
        if(episodes.size() - start <= 1 && _pager.hasNextPage())
            episodes.addAll(_pager.nextPage().blockingFirst(Collections.<Episode>emptyList()));

        synchronized(this) {
            _episodes.clear();
            _episodes.addAll(episodes);

            int index = initialEpisode != null ? _episodes.indexOf(initialEpisode) : -1;
            if(index == -1)
                index = _episodes.isEmpty() ? -1 : start < _episodes.size() ? start : 0;

            _index = index;

            return new ArrayList<>(_episodes);
        }
    }

    /**
     * Read the next or previous page in the background when the cursor is within one episode of
     * that end.
     */
    private void _readMorePages() {
        if(_nextPageSubscription == null && _index >= _episodes.size() - 2 && _pager.hasNextPage()) {
            _nextPageSubscription = _readPage(true);
        }

        if(_prevPageSubscription == null && _index <= 1 && _pager.hasPrevPage()) {
            _prevPageSubscription = _readPage(false);
        }
    }

    /**
     * Read a page on the io scheduler and add it on the main thread.
     *
     * @param next
     * @return
     */
    private Disposable _readPage(final boolean next) {
        return Observable.defer(new Callable<ObservableSource<List<Episode>>>() {
                    @Override
                    public ObservableSource<List<Episode>> call() {
                        return next ? _pager.nextPage() : _pager.prevPage();
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new DefaultObserver<List<Episode>>() {
                    @Override
                    protected void _onNext(List<Episode> episodes) {
                        if(next)
                            _append(episodes);
                        else
                            _prepend(episodes);
                    }

                    @Override
                    protected void _onCompleted() {
                        _onPageRead(next);
                    }

                    @Override
                    protected void _onError(Throwable e) {
                        LOGGER.error("Error while reading a page of the queue: " + e.getMessage());
                        _onPageRead(next);
                    }
                });
    }

    private synchronized void _onPageRead(boolean next) {
        if(next)
            _nextPageSubscription = null;
        else
            _prevPageSubscription = null;
    }

    private synchronized void _append(List<Episode> episodes) {
        if(episodes.isEmpty())
            return;

        int position = _episodes.size();
        _episodes.addAll(episodes);

        _changes.onNext(PlaybackQueueChangedEvent.added(new ArrayList<>(episodes), position));
    }

    private synchronized void _prepend(List<Episode> episodes) {
        if(episodes.isEmpty())
            return;

        // Nearest first in the page, so reversed into play order.
        List<Episode> added = new ArrayList<>(episodes.size());
        for(Episode episode : episodes)
            added.add(0, episode);

        _episodes.addAll(0, added);
        _index += added.size();

        _changes.onNext(PlaybackQueueChangedEvent.added(added, 0));
    }

    private Episode _getAt(int index) {
        return index >= 0 && index < _episodes.size() ? _episodes.get(index) : null;
    }
}
