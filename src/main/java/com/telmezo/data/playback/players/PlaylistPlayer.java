package com.telmezo.data.playback.players;

import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A player which plays a playlist of audio segments (stream/url/local) which composes an episode.
 * 
 * A playlist is represented by an episode which contains one or more tracks (audio segments). Audio
 * segments composing a playlist can have different location (stream, embedded audio, local) and, only
 * one segment at time will be played. Segments can be downloaded and played as soon as possible, but
 * only currently playing segment should be buffered, while the others should have no memory cache.
 * 
 */
public abstract class PlaylistPlayer extends AsyncPlayer {

    /**
     * Logger.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(PlaylistPlayer.class);

    /**
     * Episode being played.
     */
    private final Episode _episode;

    /**
     * Index of the current player in the array of players.
     */
    private int _currPlayerIndex = -1;

    /**
     * List of audio players, one per each audio segment.
     */
    private final List<Player> _players;

    /**
     * Handle the events received by each individual player we're aggregating.
     */
    private CompositeDisposable _subscription;
    
    /**
     * Constructor.
     * 
     * @param name
     * @param episode
     */
    public PlaylistPlayer(String name, Episode episode) {
        super(name);

        _episode = episode;
        _players = new ArrayList<Player>();
    }


    /**
     * {@inheritDoc}
     * @see Player#getSegment()
     */
    @Override
    public AudioSegment getSegment() {
        Player currentPlayer = _getCurrentPlayer();
        return currentPlayer != null ? currentPlayer.getSegment() : null;
    }    
    
    /**
     * Position within the current segment.
     */
    public long getSegmentPosition() {
        Player currentPlayer = _getCurrentPlayer();
        return currentPlayer != null ? currentPlayer.getPosition() : 0;
    }

    /**
     * Duration of the current segment.
     */
    public long getSegmentDuration() {
        Player currentPlayer = _getCurrentPlayer();
        return currentPlayer != null ? currentPlayer.getDuration() : 0;
    }
    
    /**
     * {@inheritDoc}
     * @see Player#setSpeed(float)
     */
    @Override
    public void setSpeed(float speed) {
        // super is called first, so getSpeed() returns the new value for players created at a
        // later load. Players that cannot adjust speed keep their own.
        super.setSpeed(speed);
        
        for(Player player : _players) {
            if(player.canAdjustSpeed())
                player.setSpeed(speed);
        }
    }

   
    /**
     * {@inheritDoc}
     * @see Player#_load()
     */
    @Override
    protected void _load() throws Exception {
        // Segments load on the io scheduler and are handled on the main thread.
        _loadSegments()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<List<AudioSegment>>() {
            @Override
            protected void _onError(Throwable e) {
                PlaylistPlayer.this._setState(State.ERROR, e);
            }

            @Override
            protected void _onNext(List<AudioSegment> segments) {
                Player player;
                // A fresh composite is created on each load; _release disposes it.
                _subscription = new CompositeDisposable();    
                
                // For each segment (which won't be expired) instantiate a player
                for(AudioSegment segment : segments) {
                    // Expired segments get no player. If every segment is skipped, the playlist
                    // fails below.
                    if(segment.isExpired())
                        continue;
                    
                    // Create a player instance
                    player = _createPlayer(segment);
                    // Segments for which no player can be created are skipped as well.
                    if(player == null)
                        continue;
                    
                    // Set player speed
                    if(player.canAdjustSpeed())
                        player.setSpeed(getSpeed());
                    
                    // Add player to the collection
                    _players.add(player);
                    
                    // Register player listener
                    _subscription.add(player.observe()
                                            .subscribeOn(RxSchedulers.mainThread())
                                            .subscribe(new HandlePlayerEvent(player)));
                }
                
                // If no players has been instantiated it's likely due to some issue which
                // caused episode segments have all expired (eg. local file no more available)
                // or any other reasons. We should handle the error showing a message to the
                // user. We don't expect this should happen, because if an user is accessing
                // some content he should already have a valid audio url/file
                if(_players.size() == 0) {
                    // Set without a cause, unlike a failed segment load.
                    PlaylistPlayer.this._setState(State.ERROR);
                    return;
                }
                
                // Set current index
                _currPlayerIndex = 0;
                
                // If the current segment is preloadable, then preload it now
                if(_getCurrentPlayer().canPreload())
                    _getCurrentPlayer().load();

                // The first segment is announced before LOADED, so listeners know it when the
                // loaded state arrives.
                PlaylistPlayer.this._notify(PlaybackSegmentChangeEvent.create(_episode, _getCurrentPlayer().getSegment()));
                PlaylistPlayer.this._setState(State.LOADED);
            }
        });            
    }
    
    /**
     * {@inheritDoc}
     * @see Player#_play()
     */
    @Override
    protected void _play() {
        // Nothing happens before the segments have loaded.
        Player currentPlayer = _getCurrentPlayer();
        if(currentPlayer == null)
            return;
        
        // If at least one of the segments is expired, then we should release
        // the players and re-instantiate them, because in this case the audio
        // streams/files URIs have been regenerated
        if(_shouldReloadPlayers()) {
            // The return keeps the player reference above, which the release has let go, from
            // being used.
            release();
            play();
            return;
        }

        currentPlayer.play();
    }
    
    /**
     * {@inheritDoc}
     * @see Player#_pause()
     */
    @Override
    protected void _pause() {
        Player currentPlayer = _getCurrentPlayer();
        if(currentPlayer == null)
            return;
        
        // A player that cannot pause is released instead but stays current, so the next play goes
        // to the same instance.
        if(currentPlayer.canPause())
            currentPlayer.pause();
        else
            currentPlayer.release();
    }

    /**
     * {@inheritDoc}
     * @see Player#_seek(long)
     */
    @Override
    protected void _seek(long position) {
        // If at least one of the segments is expired, then we should release
        // the players and re-instantiate them, because in this case the audio
        // streams/files URIs have been regenerated
        boolean wasPlaying = isPlaying();

        // The state was read above, before pause() changes it, so playback resumes once the
        // players are rebuilt.
        if(_shouldReloadPlayers()) {
            pause();
            release();
            seek(position);
            
            if(wasPlaying)
                play();
            
            return;
        }

        // Null only when there are no players.
        SeekDestination destination = _findSeekDestination(position);
        if(destination == null)
            return;
        
        // If we're seeking to another player which is completely different to current player,
        // then first switch to it, release the current player and notify the change of segment
        if(destination.index != _currPlayerIndex) {
            Player currPlayer = _getCurrentPlayer();

            // If it was playing, then first set the player state to buffering
            // in order to let the listeners switch to the new initial state for the new player
            if(wasPlaying)
                _setState(State.BUFFERING);
            
            // Release the previous player
            if(currPlayer != null)
                currPlayer.release();
            
            // Switch to the new player
            _currPlayerIndex = destination.index;

            // Notify the segment change
            _notify(PlaybackSegmentChangeEvent.create(_episode, _getCurrentPlayer().getSegment()));
        }
        
        // After a switch this is the destination player; the offset is relative to the start of
        // its segment.
        Player currentPlayer = _getCurrentPlayer();
        if(currentPlayer == null)
            return;
        
        // Seek to the destination offset
        currentPlayer.seek(destination.offset);
        
        // The destination player starts only when the playlist was playing before the seek.
        if(wasPlaying)
            currentPlayer.play();
    }

    /**
     * {@inheritDoc}
     * @see Player#_release()
     */
    @Override
    protected void _release() {
        // Disposed before the players are released, so their events during release are not
        // handled.
        if(_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        // Release all players
        for(Player player : _players)
            player.release();

        // Reset fields
        _players.clear();
        // -1 marks no current player, and the getters return null or 0 until the next load.
        _currPlayerIndex = -1;
        
        // Notify the segment change
        _notify(PlaybackSegmentChangeEvent.create(_episode, null));
    }

    /**
     * {@inheritDoc}
     * @see AsyncPlayer#_getPosition()
     */
    @Override
    protected long _getPosition() {
        // Position across the whole playlist: the full durations of earlier visible segments plus
        // the position in the current one. Hidden segments add nothing. Example: segments 30000
        // (visible), 5000 (hidden) and 60000 (visible), with current index 2 at 10000, give 30000
        // + 0 + 10000 = 40000. While the current segment is hidden, the position stays at the sum
        // before it.
        Player currentPlayer = _getCurrentPlayer();
        if(currentPlayer == null)
            return 0;
        
        Player player;
        long progressAmount = 0;
        
        for(int i = 0; i <= _currPlayerIndex; i++) {
            player = _players.get(i);
            progressAmount += player.isProgressVisible() ? (i == _currPlayerIndex ? player.getPosition() : player.getDuration()) : 0;
        }
        
        return progressAmount;
    }
    
    /**
     * {@inheritDoc}
     * @see AsyncPlayer#_getDuration()
     */
    @Override
    protected long _getDuration() {
        // Same rule as _getPosition: the example there totals 30000 + 0 + 60000 = 90000, so
        // position and duration never count hidden segments.
        long progressAmount = 0;
        
        for(Player player : _players)
            progressAmount += player.isProgressVisible() ? player.getDuration() : 0;
                
        return progressAmount;            
    }

    
    /**
     * Find the seeking destination.
     * 
     * @param position
     * @return
     */
    private SeekDestination _findSeekDestination(long position) {
        // Inverse of _getPosition. With the segments from that example, 40000 leaves 40000 - 30000
        // = 10000 after the first segment. The hidden segment counts as length 0 and cannot match
        // a non-negative position, so the last segment returns (2, 10000). Positions beyond the
        // total land in the last segment with an offset past its duration. Returns null only when
        // there are no players.
        Player player;
        int i = 0;
        long segDuration;
        
        while(i < _players.size()) {
            player = _players.get(i);
            
            // If it's the last player then it must match the destination
            if(i == _players.size() - 1)
                return new SeekDestination(i, position);
            
            // If the seek position is within the segment then set it to the player AND set it as the current one
            segDuration = player.isProgressVisible() ? player.getDuration() : 0;

            if(position < segDuration)
                return new SeekDestination(i, position);
            
            // Decrease the seek position and go to the next track
            position -= segDuration;
            
            i++;
        }
        
        return null;
    }
    
    /**
     * Check if at least one of the segments have expired.
     * 
     * @return
     */
    protected boolean _shouldReloadPlayers() {
        // Players without a segment never trigger a reload.
        for(Player player : _players) {
            AudioSegment segment = player.getSegment();
            if(segment != null && segment.isExpired())
                return true;
        }
        
        return false;
    }
    
    /**
     * Create a player instance for a given audio segment.
     * 
     * @param segment
     * @return
     */
    protected abstract Player _createPlayer(AudioSegment segment);
    
    /**
     * Load the audio segments composing the episode.
     */
    protected abstract Observable<List<AudioSegment>> _loadSegments();
    

    private Player _getCurrentPlayer() {
        return _getPlayerAt(_currPlayerIndex);
    }
    
    private Player _getNextPlayer() {
        return _getPlayerAt(_currPlayerIndex + 1);
    }
    
    /**
     * Get the audio player at a given index (null if index is invalid or no players are available).
     * 
     * @return
     */
    private Player _getPlayerAt(int index) {
        // -1 is the only negative value the index takes in this class.
        if(index == -1)
            return null;
        if(index >= _players.size())
            return null;
        
        return _players.get(index);
    }
    
    /**
     * Switch the current player to the next one in the player collection.
     */
    private void _switchToNextPlayer() {
        // Captured before the current player is released.
        boolean isPlaying = isPlaying();
        Player currentPlayer = _getCurrentPlayer();

        // Release the current player
        if(currentPlayer != null)
            currentPlayer.release();

        // If it's the last player then the playlist has ended to be played
        if(_currPlayerIndex >= _players.size() - 1) {
            // At the end the index wraps to 0, so the first segment's player is current again. The
            // segment change is sent before ENDED, so listeners already show the first segment.
            _currPlayerIndex = 0;

            // Notify the segment change
            _notify(PlaybackSegmentChangeEvent.create(_episode, _getCurrentPlayer().getSegment()));
            _setState(State.ENDED);
            return;
        }

        // BUFFERING covers the gap until the next segment's player reports its own state.
        if(isPlaying)
            _setState(State.BUFFERING);

        // Switch to the next player
        _currPlayerIndex++;
        // Non-null, since the index was below the last one before the increment.
        currentPlayer = _getCurrentPlayer();

        // Notify the segment change
        _notify(PlaybackSegmentChangeEvent.create(_episode, currentPlayer.getSegment()));

        // If the current segment is preloadable, then preload it now
        if(currentPlayer.canPreload())
            currentPlayer.load();

        if(isPlaying)
            currentPlayer.play();
    }

    /**
     * Handle PlayerStateChangeEvent.
     * 
     * @param player
     * @param event
     */
    private void _handlePlayerStateChangeEvent(Player player, PlayerStateChangeEvent event) {
        switch(event.getState()) {
            case PLAYING:
            case BUFFERING:
            case PAUSED:
                // Set the state
                _setState(event.getState());
                
                // Preload next item if possible and useful
                Player nextPlayer = _getNextPlayer();
                // Only the segment right after the current one is preloaded, and only once the
                // current one reports PLAYING and the next one supports preloading.
                if(event.getState() == State.PLAYING && nextPlayer != null && nextPlayer.canPreload())
                    nextPlayer.load();

                break;
                
            case ENDED:
                // A segment end advances to the next segment. The child's ENDED is not copied into
                // this player's state; only the end of the last segment reaches ENDED.
                _switchToNextPlayer();
                break;
                
            case ERROR:
                // Errors the failing player may ignore skip its segment the same way an end does.
                // Any other error stops the playlist with its cause.
                if(player.canIgnoreError())
                    _switchToNextPlayer();
                else
                    _setState(State.ERROR, event.getError());
                
                break;
                
            default:
        }
    } 
    
    /**
     * Handle PlaybackSegmentChangeEvent.
     * 
     * @param player
     * @param event
     */
    private void _handlePlayerSegmentChangeEvent(Player player, PlaybackSegmentChangeEvent event) {
        _notify(event);
    } 


    /**
     * Dispatches the events of a single segment player.
     */
    private class HandlePlayerEvent extends DefaultConsumer<PlayerEvent> {
        private final Player _player;
        
        public HandlePlayerEvent(Player player) {
            _player = player;
        }
        
        /**
         * @see DefaultConsumer#_accept(Object)
         */
        @Override
        protected void _accept(PlayerEvent event) {
            // Ignore events from other players. This should never happen unless
            // the player is released and played again, but a player event is received
            // even if the player has been no more instantiated
            if(!_player.equals(_getCurrentPlayer()))
                return;
            
            if(event instanceof PlayerStateChangeEvent)
                _handlePlayerStateChangeEvent(_player, (PlayerStateChangeEvent) event);
            else if(event instanceof PlaybackSegmentChangeEvent)
                _handlePlayerSegmentChangeEvent(_player, (PlaybackSegmentChangeEvent) event);
        };
    };

    /**
     * Index of the player and offset within it to seek to.
     */
    private static class SeekDestination {
        /**
         * Index into _players and offset within that player's segment.
         */
        int index = 0;
        long offset = 0;
        
        SeekDestination(int index, long offset) {
            this.index = index;
            this.offset = offset;
        }
    }
}
