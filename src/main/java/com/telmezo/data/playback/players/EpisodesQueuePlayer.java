package com.telmezo.data.playback.players;

import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.queue.EpisodesQueue;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A player which must play episodes through a queue.
 * 
 */
public abstract class EpisodesQueuePlayer extends AsyncPlayer {

    /**
     * Logger.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(EpisodesQueuePlayer.class);

    /**
     * Queue.
     */
    private final EpisodesQueue _queue;

    /**
     * Queue subscription.
     */
    private Disposable _queueSubscription;

    /**
     * Continuous playback enabled.
     */
    private boolean _continuousPlaybackEnabled;
    
    
    /**
     * Constructor.
     *
     * @param name
     * @param queue
     */
    public EpisodesQueuePlayer(String name, EpisodesQueue queue) {
        super(name);
        
        _queue = queue;
        // Enabled by default. EpisodesLocalPlayer reads it only when advancing after an episode
        // ends or fails with a 404.
        _continuousPlaybackEnabled = true;
    }

    
    public EpisodesQueue getQueue() {
        return _queue;
    }
    
    public boolean hasPrev() {
        return _queue.hasPrev();
    }
    
    public boolean hasNext() {
        return _queue.hasNext();
    }
    
    /**
     * The queue moves first and the subclass follows it. A null result means there is no earlier
     * episode, and playback is left untouched. isPlaying() carries the current play/pause state
     * over to the new episode.
     */
    public void movePrev() {
        Episode episode = _queue.movePrev();
        if(episode == null)
            return;
        
        _moveTo(episode, true, isPlaying());
    }
   
    /**
     * Same as movePrev, in the other direction.
     */
    public void moveNext() {
        Episode episode = _queue.moveNext();
        if(episode == null)
            return;
        
        _moveTo(episode, true, isPlaying());
    }
   
    /**
     * @param episode
     */
    public void moveTo(Episode episode) {
        if(episode == null)
            return;
        
        // A false result from the queue leaves the current episode and playback unchanged.
        if(!_queue.moveTo(episode))
            return;
        
        _moveTo(episode, true, isPlaying());
    }

    /**
     * {@inheritDoc}
     * @see Player#_load()
     */
    @Override
    protected void _load() {
        // The queue loads on the io scheduler and results are handled on the main thread. The same
        // field later holds the queue change subscription, so _release disposes whichever one is
        // active.
        _queueSubscription = _queue.load()
                                   .subscribeOn(RxSchedulers.io())
                                   .observeOn(RxSchedulers.mainThread())
                                   .subscribeWith(new DefaultObserver<List<Episode>>() {
            @Override
            protected void _onNext(List<Episode> episodes) {
                EpisodesQueuePlayer.this._onPlaybackQueueEpisodesLoaded(episodes);
                // Each loaded batch is announced to listeners as an addition at index 0, without
                // going through the subclass add handler.
                EpisodesQueuePlayer.this._notify(PlaybackQueueChangedEvent.added(episodes, 0));
            }

            @Override
            protected void _onCompleted() {
                // Loading must leave the queue on an episode. Without one the player fails and
                // never observes queue changes.
                Episode currEpisode = _queue.getCurrentEpisode();
                
                if(currEpisode == null) {
                    EpisodesQueuePlayer.this._setState(State.ERROR);
                    return;
                }
                
                // Observation starts only after loading, so the batches above never reach
                // _onPlaybackQueueEpisodesAdded.
                _queueSubscription = _queue.observe()
                                           .observeOn(RxSchedulers.mainThread())
                                           .subscribe(new HandleQueueChange());
                
                // load and play are false, so only the episode players are set up. They exist
                // before the LOADED state is announced below.
                EpisodesQueuePlayer.this._moveTo(currEpisode, false, false);
                EpisodesQueuePlayer.this._onPlaybackQueueEpisodesLoadComplete();
            }

            @Override
            protected void _onError(Throwable e) {
                LOGGER.error(String.format("[%s] Error while loading queue: %s", getName(), e.getMessage()));
                // The cause is kept with the error state.
                EpisodesQueuePlayer.this._setState(State.ERROR, e);
            }
        });
    }
    
    /**
     * Callback called when episodes are loaded in the queue.
     * 
     * @param episodes
     */
    protected void _onPlaybackQueueEpisodesLoaded(List<Episode> episodes) {
        // Can be overriden
    }
    
    /**
     * Callback called when episodes loading has completed.
     */
    protected void _onPlaybackQueueEpisodesLoadComplete() {
        // Can be overriden
        _setState(State.LOADED);
    }

    /**
     * {@inheritDoc}
     * @see Player#_release()
     */
    @Override
    protected void _release() {
        // Disposed before the queue is released, so changes emitted while releasing are not
        // forwarded.
        if(_queueSubscription != null) {
            _queueSubscription.dispose();
            _queueSubscription = null;
        }
        
        _queue.release();
    }
    
    
    /**
     * Move the queue to a given episode.
     * 
     * @param episode
     * @param load
     * @param play
     */
    protected abstract void _moveTo(Episode episode, boolean load, boolean play);

    /**
     * Called when episodes have been added to the queue.
     * 
     * @param event
     */
    protected abstract void _onPlaybackQueueEpisodesAdded(PlaybackQueueChangedEvent event);
    
    /**
     * Called when episodes have been removed from the queue.
     * 
     * @param event
     */
    protected abstract void _onPlaybackQueueEpisodesRemoved(PlaybackQueueChangedEvent event);
    
    
    /**
     * Position within the current segment.
     */
    public abstract long getSegmentPosition();

    /**
     * Duration of the current segment.
     */
    public abstract long getSegmentDuration();
    
    
    public Episode getCurrentEpisode() {
        return _queue.getCurrentEpisode();
    }

    public List<Episode> getEpisodes() {
        return _queue.getEpisodes();
    }
    
    /**
     * Set whether continuous playback is enabled.
     * @param enabled
     */
    public void setContinuousPlaybackEnabled(boolean enabled) {
        _continuousPlaybackEnabled = enabled;
    }
    
    /**
     * Check if continuous playback is enabled.
     * @return
     */
    protected boolean isContinuousPlaybackEnabled() {
        return _continuousPlaybackEnabled;
    }

    
    /**
     * Forwards queue changes and dispatches additions and removals.
     */
    private class HandleQueueChange extends DefaultConsumer<PlaybackQueueChangedEvent> {
        /**
         * @see DefaultConsumer#_accept(Object)
         */
        @Override
        protected void _accept(PlaybackQueueChangedEvent event) {
            // Every change is forwarded to listeners first, including types the switch ignores.
            // Subclasses react only to additions and removals.
            _notify(event);

            switch(event.getType()) {
                case ITEM_ADDED:
                    _onPlaybackQueueEpisodesAdded(event);
                    break;

                case ITEM_REMOVED:
                    _onPlaybackQueueEpisodesRemoved(event);
                    break;

                default:
                    break;
            }
        };
    };
}
