package com.telmezo.data.playback.players;

import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A player whose loading completes later: _load() only starts it, and the subclass reports the
 * end with the LOADED state (or ERROR). Calls made before that are not lost: a play() starts the
 * load if needed and, like a seek(), is remembered and applied once LOADED is reported.
 */
public abstract class AsyncPlayer extends Player {

    /**
     * Logger.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(AsyncPlayer.class);

    /**
     * Name, used in logs.
     */
    private final String _name;

    /**
     * Events emitted through observe().
     */
    private final Subject<PlayerEvent> _events;

    /**
     * Last reported state.
     */
    private State _state;

    /**
     * _load() has been started and its completion not reported yet.
     */
    private boolean _loading;

    /**
     * LOADED has been reported since the last release(), so the hooks can be called.
     */
    private boolean _loaded;

    /**
     * A play() made before the player was loaded.
     */
    private boolean _pendingPlay;

    /**
     * A seek() made before the player was loaded, -1 when none.
     */
    private long _pendingSeek;


    /**
     * Constructor.
     *
     * @param name
     */
    public AsyncPlayer(String name) {
        _name = name;
        // Serialized, since a subclass may report from a thread other than the one observing.
        _events = PublishSubject.<PlayerEvent>create().toSerialized();
        _state = State.IDLE;
        _pendingSeek = -1;
    }


    public String getName() {
        return _name;
    }

    public State getState() {
        return _state;
    }

    /**
     * BUFFERING counts as playing: playback goes on as soon as data arrives.
     */
    public boolean isPlaying() {
        return _state == State.PLAYING || _state == State.BUFFERING;
    }

    /**
     * {@inheritDoc}
     * @see Player#observe()
     */
    @Override
    public Observable<PlayerEvent> observe() {
        return _events.hide();
    }

    /**
     * {@inheritDoc}
     * @see Player#load()
     */
    @Override
    public void load() {
        // A player already loaded or loading ignores further calls.
        if(_loaded || _loading)
            return;

        _setState(State.LOADING);
        _startLoad();
    }

    /**
     * {@inheritDoc}
     * @see Player#play()
     */
    @Override
    public void play() {
        if(_loaded) {
            _play();
            return;
        }

        // Remembered until LOADED. BUFFERING (not LOADING) tells listeners that playback is on
        // its way.
        _pendingPlay = true;
        _setState(State.BUFFERING);

        if(!_loading)
            _startLoad();
    }

    /**
     * {@inheritDoc}
     * @see Player#pause()
     */
    @Override
    public void pause() {
        if(!_loaded) {
            // Only a remembered play is cancelled; the load itself goes on.
            if(_pendingPlay) {
                _pendingPlay = false;
                _setState(_loading ? State.LOADING : State.IDLE);
            }

            return;
        }

        _pause();

        // Some players report nothing at once (a segment that cannot pause is released instead,
        // an episode player reports on the next main loop turn), so the pause is made visible
        // here.
        if(isPlaying())
            _setState(State.PAUSED);
    }

    /**
     * {@inheritDoc}
     * @see Player#seek(long)
     */
    @Override
    public void seek(long position) {
        if(_loaded)
            _seek(position);
        else
            _pendingSeek = position;
    }

    /**
     * {@inheritDoc}
     * @see Player#release()
     */
    @Override
    public void release() {
        // Requests remembered before the release do not survive it; a later play() loads again.
        _pendingPlay = false;
        _pendingSeek = -1;
        _loading = false;
        _loaded = false;

        _release();

        _setState(State.IDLE);
    }


    /**
     * Set the state and notify it.
     *
     * @param state
     */
    protected void _setState(State state) {
        _setState(state, null);
    }

    /**
     * Set the state and notify it, with the error that caused it if any.
     *
     * @param state
     * @param error
     */
    protected void _setState(State state, Throwable error) {
        if(state == State.LOADED) {
            // Also taken as loaded when reported after a release: the subclass holds what it
            // loaded, and its next release lets it go.
            _loading = false;
            _loaded = true;

            if(_pendingSeek >= 0) {
                long position = _pendingSeek;
                _pendingSeek = -1;
                _seek(position);
            }

            // The state stays BUFFERING, set by play(), until the subclass reports its own.
            if(_pendingPlay) {
                _pendingPlay = false;
                _play();
                return;
            }
        }
        else if(state == State.ERROR && _loading) {
            // A failed load drops the remembered requests; a later play() loads again.
            _loading = false;
            _pendingPlay = false;
            _pendingSeek = -1;
        }

        if(state == _state && error == null)
            return;

        if(state == State.ERROR)
            LOGGER.warn(String.format("[%s] Error: %s", _name, error != null ? error.getMessage() : "none"));

        _state = state;
        _notify(new PlayerStateChangeEvent(state, error));
    }

    /**
     * Emit an event to the observers.
     *
     * @param event
     */
    protected void _notify(PlayerEvent event) {
        _events.onNext(event);
    }


    /**
     * Start loading; a failure to start is reported as ERROR.
     */
    private void _startLoad() {
        _loading = true;

        try {
            _load();
        }
        catch(Exception e) {
            _setState(State.ERROR, e);
        }
    }
}
