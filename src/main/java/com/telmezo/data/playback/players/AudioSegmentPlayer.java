package com.telmezo.data.playback.players;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays one audio segment through android.media.MediaPlayer. Loading is the asynchronous prepare
 * of the segment's URL.
 */
public class AudioSegmentPlayer extends AsyncPlayer {

    /**
     * Logger.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(AudioSegmentPlayer.class);

    /**
     * Timeout of the status check of a URL that failed to prepare.
     */
    private final static int STATUS_CHECK_TIMEOUT_MS = 10000;

    /**
     * Segment.
     */
    private final AudioSegment _segment;

    /**
     * A live stream cannot be paused or loaded ahead.
     */
    private final boolean _live;

    /**
     * Media player, created at each load and let go at release.
     */
    private MediaPlayer _mediaPlayer;

    /**
     * The media player has reported prepared.
     */
    private boolean _prepared;

    /**
     * Status check of a URL that failed to prepare.
     */
    private Disposable _statusCheck;


    /**
     * Constructor.
     *
     * @param segment
     * @param live
     */
    public AudioSegmentPlayer(AudioSegment segment, boolean live) {
        super("segment_" + segment.getSegmentId());

        _segment = segment;
        _live = live;
    }


    /**
     * {@inheritDoc}
     * @see Player#getSegment()
     */
    @Override
    public AudioSegment getSegment() {
        return _segment;
    }

    /**
     * {@inheritDoc}
     * @see Player#canPreload()
     */
    @Override
    public boolean canPreload() {
        // A live stream buffered ahead would be stale by the time it plays.
        return !_live;
    }

    /**
     * {@inheritDoc}
     * @see Player#canPause()
     */
    @Override
    public boolean canPause() {
        return !_live;
    }

    /**
     * {@inheritDoc}
     * @see Player#canIgnoreError()
     */
    @Override
    public boolean canIgnoreError() {
        // A failing ad is skipped; the episode plays anyway.
        return _segment.isAd();
    }

    /**
     * {@inheritDoc}
     * @see Player#isProgressVisible()
     */
    @Override
    public boolean isProgressVisible() {
        // Ads are left out of the episode's position and duration.
        return !_segment.isAd();
    }


    /**
     * {@inheritDoc}
     * @see Player#_load()
     */
    @Override
    protected void _load() {
        _prepared = false;
        _mediaPlayer = new MediaPlayer();
        _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        _mediaPlayer.setOnPreparedListener(new HandlePrepared());
        _mediaPlayer.setOnCompletionListener(new HandleCompletion());
        _mediaPlayer.setOnErrorListener(new HandleError());
        _mediaPlayer.setOnInfoListener(new HandleInfo());

        try {
            _mediaPlayer.setDataSource(_segment.getUrl());
            _mediaPlayer.prepareAsync();
        }
        catch(IOException | RuntimeException e) {
            _fail(e);
        }
    }

    /**
     * {@inheritDoc}
     * @see Player#_play()
     */
    @Override
    protected void _play() {
        _mediaPlayer.start();
        _setState(State.PLAYING);
    }

    /**
     * {@inheritDoc}
     * @see Player#_pause()
     */
    @Override
    protected void _pause() {
        // MediaPlayer rejects a pause when it is not started (e.g. prepared only).
        if(_mediaPlayer.isPlaying())
            _mediaPlayer.pause();

        _setState(State.PAUSED);
    }

    /**
     * {@inheritDoc}
     * @see Player#_seek(long)
     */
    @Override
    protected void _seek(long position) {
        _mediaPlayer.seekTo((int) position);
    }

    /**
     * {@inheritDoc}
     * @see Player#_release()
     */
    @Override
    protected void _release() {
        if(_statusCheck != null) {
            _statusCheck.dispose();
            _statusCheck = null;
        }

        if(_mediaPlayer != null) {
            _mediaPlayer.release();
            _mediaPlayer = null;
        }

        _prepared = false;
    }

    /**
     * {@inheritDoc}
     * @see Player#_getPosition()
     */
    @Override
    protected long _getPosition() {
        return _mediaPlayer != null && _prepared ? _mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * {@inheritDoc}
     * @see Player#_getDuration()
     */
    @Override
    protected long _getDuration() {
        // The segment's own duration is known before loading and after release, so a playlist
        // adding up earlier (released) segments keeps a steady total.
        if(_segment.getDuration() > 0)
            return _segment.getDuration();

        return _mediaPlayer != null && _prepared ? Math.max(0, _mediaPlayer.getDuration()) : 0;
    }


    /**
     * The media player failed: it is released, and the failure is reported as ERROR. When it
     * failed while preparing, the URL's HTTP status is checked first, because MediaPlayer does not
     * tell a missing file (404) from other failures, and a missing file is skipped by the episode
     * queue (HttpError 404).
     *
     * @param cause
     */
    private void _fail(final Throwable cause) {
        boolean wasPreparing = !_prepared;

        release();

        if(!wasPreparing) {
            _setState(State.ERROR, cause);
            return;
        }

        final String url = _segment.getUrl();

        _statusCheck = Observable.fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return _fetchStatusCode(url);
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new DefaultObserver<Integer>() {
                    @Override
                    protected void _onNext(Integer statusCode) {
                        _statusCheck = null;
                        _setState(State.ERROR, statusCode >= 400 ? new HttpError(statusCode, null) : cause);
                    }

                    @Override
                    protected void _onError(Throwable e) {
                        _statusCheck = null;
                        _setState(State.ERROR, cause);
                    }
                });
    }

    /**
     * HTTP status code of a URL; -1 for other kinds of URL.
     *
     * @param url
     * @return
     * @throws IOException
     */
    private static int _fetchStatusCode(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if(!(connection instanceof HttpURLConnection))
            return -1;

        HttpURLConnection http = (HttpURLConnection) connection;

        try {
            http.setConnectTimeout(STATUS_CHECK_TIMEOUT_MS);
            http.setReadTimeout(STATUS_CHECK_TIMEOUT_MS);

            return http.getResponseCode();
        }
        finally {
            http.disconnect();
        }
    }


    private class HandlePrepared implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            _prepared = true;
            _setState(State.LOADED);
        }
    }

    private class HandleCompletion implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            _setState(State.ENDED);
        }
    }

    private class HandleError implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LOGGER.warn(String.format("[%s] MediaPlayer error %d/%d", getName(), what, extra));

            _fail(new IOException(String.format("MediaPlayer error %d/%d", what, extra)));

            // Handled: without it MediaPlayer would also report a completion.
            return true;
        }
    }

    private class HandleInfo implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START && getState() == State.PLAYING)
                _setState(State.BUFFERING);
            else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END && getState() == State.BUFFERING)
                _setState(State.PLAYING);

            return false;
        }
    }
}
