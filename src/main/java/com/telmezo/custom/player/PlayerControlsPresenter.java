package com.telmezo.custom.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.common.dialog.BaseDialog;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.events.PlayerUIProgressChangeEvent;
import com.telmezo.custom.player.chapters.PlayerChaptersDialog;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.custom.view.IndicatorImageButton;
import com.telmezo.custom.view.MarkedSeekBar;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Playback controls of the player screen for the current episode: title, seek bar with chapter
 * marks, progress texts, play/pause, previous/next, like, chat, chapters and share. While started
 * it follows the playback events and polls the progress every 250 ms, publishing it on
 * PLAYER_UI_PROGRESS_CHANGE while playing (the episode pages follow the chapters with it).
 */
public class PlayerControlsPresenter extends Presenter {
    @Inject PlaybackManager _playbackManager;
    @Inject EventBus _bus;
    @Inject UserManager _userManager;
    @Inject EpisodeManager _episodeManager;
    @Inject EpisodeChaptersManager _chaptersManager;

    @BindView(R.id.player_episode_title) TextView _episodeTitle;
    @BindView(R.id.player_controls_seekbar) MarkedSeekBar _seekbar;
    @BindView(R.id.player_controls_progress_current) TextView _progressCurrent;
    @BindView(R.id.player_controls_progress_total) TextView _progressTotal;
    @BindView(R.id.player_controls_podcast) View _playerPodcastArea;
    @BindView(R.id.player_controls_live) View _playerLiveArea;
    @BindView(R.id.player_controls_play) CircularPlayButton _playButton;
    @BindView(R.id.player_controls_prev) ImageButton _prevButton;
    @BindView(R.id.player_controls_next) ImageButton _nextButton;
    @BindView(R.id.player_controls_like) PlayerLikeButton _likeButton;
    @BindView(R.id.player_controls_chat) IndicatorImageButton _chatButton;
    @BindView(R.id.player_controls_chapters) ImageButton _chaptersButton;
    @BindView(R.id.player_controls_share) ImageButton _shareButton;

    private Episode _episode;
    private List<EpisodeChapter> _chapters = Collections.emptyList();
    private boolean _seeking;
    private CompositeDisposable _subscription;
    private Disposable _chaptersSubscription;
    private BaseDialog _visibleDialog;

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Must run before onStart, which reads the managers.
        Application.injector().inject(this);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        ButterKnife.bind(this, view);

        _seekbar.setOnSeekBarChangeListener(new SeekBarChangeListener());
    }

    @Override
    public void onStart() {
        super.onStart();

        ViewUtil.applyColor(getActivity(), getActivity()._dataManager.getApplication(), _playButton);

        // Views are filled from the manager's current state first, so they are right even if no
        // event arrives.
        _hydrateEpisode();
        _updatePlaybackState(_playbackManager.getState());
        _updateProgress(_playbackManager.getPosition(), _playbackManager.getDuration());

        _subscription = new CompositeDisposable(
            _bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleEpisodeChange()),
            _bus.queue(EventQueues.PLAYBACK_SEGMENT_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleSegmentChange()),
            _bus.queue(EventQueues.PLAYBACK_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandlePlaybackStateChange()),
            _bus.queue(EventQueues.PLAYBACK_QUEUE_CHANGED).observeOn(RxSchedulers.mainThread()).subscribe(new HandleQueueChange()),
            _bus.queue(EventQueues.LIKED_EPISODE_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleLikeStateChange()),
            _bus.queue(EventQueues.LOGGED_USER_UPDATE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleLikeStateChange()),
            _bus.queue(EventQueues.AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleLikeStateChange()),
            // No bus event carries the progress, so it is polled, as the mini player does.
            RxSchedulers.mainThread().schedulePeriodicallyDirect(new HandlePlaybackProgressUpdate(), 250, 250, TimeUnit.MILLISECONDS)
        );
    }

    @Override
    public void onStop() {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onStop();
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        if (_chaptersSubscription != null) {
            _chaptersSubscription.dispose();
            _chaptersSubscription = null;
        }

        // A dialog still showing is dismissed so it does not outlive the screen.
        if (_visibleDialog != null) {
            if (_visibleDialog.isShowing()) {
                _visibleDialog.dismiss();
            }
            _visibleDialog = null;
        }

        super.onDestroyView(activity);
    }

    // ====================================================== Clicks

    @OnClick(R.id.player_controls_play)
    void onPlayClick() {
        _playbackManager.toggle();
    }

    @OnClick(R.id.player_controls_prev)
    void onPreviousEpisodeClick() {
        _playbackManager.movePrev();
    }

    @OnClick(R.id.player_controls_next)
    void onNextEpisodeClick() {
        _playbackManager.moveNext();
    }

    /**
     * The heart follows the manager's like event, which comes with the API's answer only, so a
     * refused like shows as it really is.
     */
    @OnClick(R.id.player_controls_like)
    void onLikeEpisodeClick() {
        if (_episode == null || !_userManager.isUserLogged()) {
            return;
        }

        boolean liked = _episodeManager.isEpisodeLiked(_episode);
        if (liked) {
            _episodeManager.unlikeEpisode(_episode);
        } else {
            _episodeManager.likeEpisode(_episode);
        }
    }

    @OnClick(R.id.player_controls_chat)
    void onChatClick() {
        if (_episode != null) {
            NavigationHelper.openChat(getActivity(), _episode);
        }
    }

    @OnClick(R.id.player_controls_chapters)
    void onChaptersClick() {
        if (_chapters.isEmpty()) {
            return;
        }

        _visibleDialog = new PlayerChaptersDialog(getActivity(), _chapters, new HandleChapterSelected());
        _visibleDialog.show();
    }

    @OnClick(R.id.player_controls_share)
    void onShareClick() {
        if (_episode == null) {
            return;
        }

        String text = StringUtil.isEmpty(_episode.getWebUrl())
            ? _episode.getTitle()
            : getResources().getString(R.string.player_share_text, _episode.getTitle(), _episode.getWebUrl());

        Intent intent = new Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, _episode.getTitle())
            .putExtra(Intent.EXTRA_TEXT, text);

        getActivity().startActivity(Intent.createChooser(intent, getResources().getString(R.string.player_share_title)));
    }

    // ====================================================== Internals

    /**
     * Fills everything that depends on the current episode. Called on start and on every episode
     * or segment change (an ad segment changes the title).
     */
    private void _hydrateEpisode() {
        Episode episode = _playbackManager.getCurrentEpisode();

        String title = _playbackManager.getCurrentContentTitle();
        _episodeTitle.setText(title != null ? title : getResources().getString(R.string.common_loading));

        // A live stream has no length to seek in: its area replaces the seek bar and times.
        boolean live = episode != null && episode.isLive();
        _playerPodcastArea.setVisibility(live ? View.GONE : View.VISIBLE);
        _playerLiveArea.setVisibility(live ? View.VISIBLE : View.GONE);

        if (!ObjectUtil.safeEquals(_episode, episode)) {
            _episode = episode;
            _loadChapters();
        }

        ViewUtil.setEnabled(_chatButton, _episode != null);
        ViewUtil.setEnabled(_shareButton, _episode != null);

        _hydrateNavigation();
        _hydrateLike();
    }

    private void _hydrateNavigation() {
        ViewUtil.setEnabled(_prevButton, _playbackManager.canMovePrev());
        ViewUtil.setEnabled(_nextButton, _playbackManager.canMoveNext());
    }

    /**
     * Likes belong to a user: with nobody logged in the button is disabled and empty.
     */
    private void _hydrateLike() {
        boolean canLike = _episode != null && _userManager.isUserLogged();

        ViewUtil.setEnabled(_likeButton, canLike);
        _likeButton.setHeartFull(canLike && _episodeManager.isEpisodeLiked(_episode));
    }

    /**
     * The chapters give the seek bar marks and the chapters list; until they arrive (or when the
     * episode has none) the chapters button is disabled.
     */
    private void _loadChapters() {
        if (_chaptersSubscription != null) {
            _chaptersSubscription.dispose();
            _chaptersSubscription = null;
        }

        _setChapters(Collections.<EpisodeChapter>emptyList());

        if (_episode != null) {
            _chaptersSubscription = _chaptersManager.getEpisodeChapters(_episode)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new HandleChapters());
        }
    }

    private void _setChapters(List<EpisodeChapter> chapters) {
        _chapters = chapters;

        long[] marks = new long[chapters.size()];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = chapters.get(i).getStartsAt();
        }
        _seekbar.setMarks(marks);

        ViewUtil.setEnabled(_chaptersButton, !chapters.isEmpty());
    }

    private void _updatePlaybackState(PlaybackManager.State state) {
        // LOADING and BUFFERING both show the buffering look. Any other state shows paused.
        switch (state) {
            case PLAYING:
                _playButton.setState(PlayButton.State.PLAYING, true);
                break;
            case LOADING:
            case BUFFERING:
                _playButton.setState(PlayButton.State.BUFFERING, true);
                break;
            default:
                _playButton.setState(PlayButton.State.PAUSED, true);
        }
    }

    /**
     * The seek bar counts milliseconds, so both values must fit in an int (about 24 days).
     */
    private void _updateProgress(long position, long duration) {
        if (duration > 0) {
            _seekbar.setMax((int) duration);
        } else {
            _seekbar.setMax(0);
        }

        // While the user drags, the thumb and the current time show the drag, not playback.
        if (!_seeking) {
            _seekbar.setProgress(duration > 0 ? (int) position : 0);
            _progressCurrent.setText(FormatUtil.formatTime(position));
        }
        _progressTotal.setText(FormatUtil.formatTime(duration));
    }

    private void _publishProgress(long position, long duration) {
        if (_episode != null) {
            _bus.publish(AppEventQueues.PLAYER_UI_PROGRESS_CHANGE, PlayerUIProgressChangeEvent.create(_episode, position, duration));
        }
    }

    private void _seekTo(long position) {
        _playbackManager.seek(position);

        // The chapter shown follows at once, also while paused, when no progress is published.
        _publishProgress(position, _playbackManager.getDuration());
    }

    // ====================================================== Events

    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }

            // A change by keys or accessibility comes without a touch: seek right away.
            if (!_seeking) {
                _seekTo(progress);
                return;
            }

            _progressCurrent.setText(FormatUtil.formatTime(progress));
            _publishProgress(progress, seekBar.getMax());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            _seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            _seeking = false;
            _seekTo(seekBar.getProgress());
        }
    }

    private class HandleChapterSelected implements PlayerChaptersDialog.OnChapterSelectedListener {
        @Override
        public void onChapterSelected(EpisodeChapter chapter) {
            _seekTo(chapter.getStartsAt());
        }
    }

    private class HandleChapters extends DefaultObserver<List<EpisodeChapter>> {
        @Override
        protected void _onNext(List<EpisodeChapter> chapters) {
            _setChapters(chapters);
        }
    }

    private class HandlePlaybackProgressUpdate extends DefaultRunnable {
        @Override
        protected void _run() {
            long position = _playbackManager.getPosition();
            long duration = _playbackManager.getDuration();

            _updateProgress(position, duration);

            // While dragging, the drag position is published instead.
            if (_playbackManager.isPlaying() && !_seeking) {
                _publishProgress(position, duration);
            }
        }
    }

    private class HandleEpisodeChange extends DefaultConsumer<PlaybackEpisodeChangeEvent> {
        @Override
        protected void _accept(PlaybackEpisodeChangeEvent event) {
            _hydrateEpisode();
            _updateProgress(_playbackManager.getPosition(), _playbackManager.getDuration());
        }
    }

    private class HandleSegmentChange extends DefaultConsumer<PlaybackSegmentChangeEvent> {
        @Override
        protected void _accept(PlaybackSegmentChangeEvent event) {
            _hydrateEpisode();
        }
    }

    private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {
        @Override
        protected void _accept(PlaybackStateChangeEvent event) {
            _updatePlaybackState(event.getState());
            // A queue that just loaded more episodes may allow moving on now.
            _hydrateNavigation();
        }
    }

    private class HandleQueueChange extends DefaultConsumer<PlaybackQueueChangedEvent> {
        @Override
        protected void _accept(PlaybackQueueChangedEvent event) {
            _hydrateNavigation();
        }
    }

    /**
     * The heart follows the episode's like, the logged user and logging out alike.
     */
    private class HandleLikeStateChange extends DefaultConsumer<Object> {
        @Override
        protected void _accept(Object event) {
            _hydrateLike();
        }
    }
}
