package com.telmezo.custom.miniplayer;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Keeps the mini-player in step with PlaybackManager while the host is started. It fills the views
 * once in onStart, then follows bus events and a 250 ms progress poll. All of this stops in
 * onStop.
 */
public class MiniPlayerPresenter extends Presenter {
  @BindView(R.id.mini_player_progress_bar) ProgressBar _progressBar;
  @BindView(R.id.mini_player_container) View _playerContainer;
  @BindView(R.id.mini_player_content) View _playerContent;
  @BindView(R.id.mini_player_background) View _playerBackground;
  @BindView(R.id.mini_player_art_image) ImageView _image;
  @BindView(R.id.mini_player_title) TextView _title;
  @BindView(R.id.mini_player_play_pause_button) CircularPlayButton _playButton;
  @BindView(R.id.mini_player_prev) ImageButton _prevButton;
  @BindView(R.id.mini_player_next) ImageButton _nextButton;
  @BindView(R.id.mini_player_ad) View _adView;
  @BindView(R.id.mini_player_ad_text) TextView _adText;

  @Inject PlaybackManager _playbackManager;
  @Inject EventBus _bus;
  @Inject ImageLoader _imageLoader;
  @Inject DataManager _dataManager;
  
  private PlaybackManager.State _currentPlaybackState;  
  private CompositeDisposable _subscription;
  
  /**
   * Used to track the last playing content image URL
   */
  private String _currentImageUrl; 
  /**
   * @see Presenter#onCreate
   */
  @Override
  public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
    super.onCreate(activity, savedInstanceState);
    
    // Injection must run before onStart. Until then _playbackManager, _bus, _imageLoader and
    // _dataManager are null.
    Application.injector().inject(this);

    // No URL is kept from earlier use. onStart passes true, so the first image load never depends
    // on this value.
    _currentImageUrl = null;
  }

  /**
   * @see Presenter#onViewCreated
   */
  @Override
  public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
    super.onViewCreated(activity, view, savedInstanceState);
    
    // All @BindView fields are null until this call. The background and touch delegate below
    // depend on it.
    ButterKnife.bind(this, view);
    
    // Initialize the background color
    _playerContainer.setBackgroundResource(R.color.mini_player_default_background);
    
    // Extend the play and pause button hit area, once a layout pass has given the button its bounds
    _playerContainer.post(new Runnable() {
      @Override public void run() {
        _extendsPlayButtonHitArea();
      }
    });
  }
  
  
  /**
   * @see Presenter#onStart
   */
  @Override
  public void onStart() {
    // Each subscription is made here and disposed in onStop, so no handler runs while stopped.
    // Handlers observe on the main thread because they touch views. Progress is polled every 250
    // ms, four times a second, since no bus event carries it.
    super.onStart();
    
    // Update the player colors
    _updateTheme();
    
    // Initialize the UI with the current state
    _hydrateContent(true);
    _hydrateAd();
    // Views are filled from the manager's current state before subscribing, so they are right even
    // if no event arrives.
    _updatePlaybackState(_playbackManager.getState());
    _updateProgress(_playbackManager.getPosition(), _playbackManager.getDuration());
    
    // Subscribe to player changes
    _subscription = new CompositeDisposable(
      _bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandleEpisodeChange()
      ),
      _bus.queue(EventQueues.PLAYBACK_SEGMENT_CHANGE)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandlePlaybackSegmentChange()
      ),      
      _bus.queue(EventQueues.PLAYBACK_STATE_CHANGE)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandlePlaybackStateChange()
      ),
      _bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandleUserApplicationDataUpdated()
      ),
      // Update UI with player progress
      RxSchedulers.mainThread().schedulePeriodicallyDirect(
        new HandlePlaybackProgressUpdate(), 
        250, 
        250, 
        TimeUnit.MILLISECONDS
      )
    );
  }

  /**
   * @see Presenter#onStop
   */
  @Override
  public void onStop() {
    // Cancel any subscription
    if (_subscription != null) {
      // One dispose cancels the four bus queues and the periodic poll together. Clearing the field
      // makes a second onStop a no-op.
      _subscription.dispose();
      _subscription = null;
    }
    
    super.onStop();
  }
  
  /**
   * On player click 
   */
  @OnClick(R.id.mini_player_background) void onOpenPlayerClick(View view) {
    NavigationHelper.openPlayer(this.getActivity());
  }

  /**
   * On play button click
   */
  @OnClick(R.id.mini_player_play_pause_button) void onPlayButtonClick(CircularPlayButton view) {
    _playbackManager.toggle();
  }

  /**
   * On prev button click
   */
  @OnClick(R.id.mini_player_prev) void onPrevButtonClick(ImageButton view) {
    _playbackManager.movePrev();
  }
  
  /**
   * On next button click
   */
  @OnClick(R.id.mini_player_next) void onNextButtonClick(ImageButton view) {
    _playbackManager.moveNext();
  }
  
  /**
   * Update playback state. Used either in onStart()
   * and in reception of PlaybackStateChangeEvent from EventBus.
   */
  protected void _updatePlaybackState(PlaybackManager.State state) {
    _currentPlaybackState = state;

    // LOADING and BUFFERING both show the buffering look. Any other state shows paused.
    switch(_currentPlaybackState) {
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
   * Increase the pressable hit area of the play and pause button
   */
  private void _extendsPlayButtonHitArea() {
    // getHitRect gives bounds in the button parent's coordinates. The delegate is set on
    // _playerContainer, so the rect only lines up if that container is the parent.
    Rect outRect = new Rect();
    _playButton.getHitRect(outRect);
    
    // Using 10 dp as the extension, in order to have the 
    // same size in all densities
    int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
    
    // At density 2.0 the margin is 20 px, so a 96x96 px button gets a 136x136 px touch area.
    outRect.top -= margin;
    outRect.left -= margin;
    outRect.bottom += margin;
    outRect.right += margin;
    
    _playerContainer.setTouchDelegate(new TouchDelegate(outRect, _playButton));
  }

  /**
   * Show the ad view while an ad is playing, the player content otherwise.
   * Used either in onStart() and every time the episode or segment changes.
   */
  protected void _hydrateAd() {
    // Ad view and content are mutually exclusive: exactly one is visible after this call.
    if (_playbackManager.getCurrentPlayingAd() != null) {
      _adView.setVisibility(View.VISIBLE);
      _playerContent.setVisibility(View.GONE);
    }
    else {
      _playerContent.setVisibility(View.VISIBLE);
      _adView.setVisibility(View.GONE);
    }
  }
  
  /**
   * Update the colors based on the user application. Used either in onStart()
   * and every time the user application data has been updated.
   */
  protected void _updateTheme() {
    UserApplication application = _dataManager.getApplication();

    // Base color goes to background, progress bar and button. Only the ad text gets the highlight
    // color.
    ViewUtil.applyColor(this.getActivity(), application, _playerBackground);
    ViewUtil.applyColor(this.getActivity(), application, _progressBar);
    ViewUtil.applyColor(this.getActivity(), application, _playButton);
    
    ViewUtil.applyHighlightColor(this.getActivity(), application, _adText);
  }  
  
  /**
   * Update content info. Used either in onStart() and every time the episode
   * or segment changes.
   */
  protected void _hydrateContent(boolean forceImageLoading) {
    // Update texts
    _title.setText(_playbackManager.getCurrentContentTitle());
    
    // Update image only if something has changed (the content cover picture)
    String newImageUrl = _playbackManager.getCurrentContentImageUrl();
    
    // Start and episode changes pass true and always reload. Segment changes reload only when the
    // cover URL differs, which avoids a flicker on each segment.
    if(forceImageLoading || !ObjectUtil.safeEquals(_currentImageUrl, newImageUrl)) {
      _currentImageUrl = newImageUrl;
      _imageLoader.loadThumbnail(this.getActivity(), newImageUrl, _image, R.drawable.player_mini_placeholder_48dp);
    }
    
    // Check if seek is enabled
    boolean seekEnabled = getResources().getBoolean(R.bool.mini_player_seek_enabled);
    
    // The seek resource hides both buttons together. Their enabled state below is still updated
    // while hidden.
    _prevButton.setVisibility(seekEnabled ? View.VISIBLE : View.GONE);
    _nextButton.setVisibility(seekEnabled ? View.VISIBLE : View.GONE);

    // Update previous and next buttons
    ViewUtil.setEnabled(_prevButton, _playbackManager.canMovePrev());
    ViewUtil.setEnabled(_nextButton, _playbackManager.canMoveNext());
  }
  
  /**
   * Update the player progress
   */
  private void _updateProgress(long position, long duration) {
    // Zero or negative duration empties the bar rather than leaving stale progress. Both values
    // are cast to int, so they must fit in an int.
    if(duration > 0) {
      _progressBar.setMax((int)duration);
      _progressBar.setProgress((int)position);
    }
    else {
      _progressBar.setMax(0);
      _progressBar.setProgress(0);
    }
  }
  
  /**
   * On playback update progress
   */
  private class HandlePlaybackProgressUpdate extends DefaultRunnable {
    @Override
    protected void _run() {
      // Runs on the main thread every 250 ms while started.
      _updateProgress(_playbackManager.getPosition(), _playbackManager.getDuration());
    }
  }

  /**
   * On playback episode change
   */
  private class HandleEpisodeChange extends DefaultConsumer<PlaybackEpisodeChangeEvent> {
    @Override
    protected void _accept(PlaybackEpisodeChangeEvent e) {
      // A new episode always reloads the cover and resets progress immediately, without waiting
      // for the next poll.
      _hydrateContent(true);
      _hydrateAd();
      _updateProgress(_playbackManager.getPosition(), _playbackManager.getDuration());
    }
  }
  
  /**
   * On playback segment change
   */
  private class HandlePlaybackSegmentChange extends DefaultConsumer<PlaybackSegmentChangeEvent> {
    @Override
    protected void _accept(PlaybackSegmentChangeEvent e) {
      // Progress is not refreshed here; the periodic poll picks it up within 250 ms.
      _hydrateAd();
      _hydrateContent(false);
    }
  }
  
  /**
   * On playback state change
   */
  private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {
    @Override
    protected void _accept(PlaybackStateChangeEvent e) {
      // The state is taken from the event, not read back from the manager.
      _updatePlaybackState(e.getState());
    }
  }

  /**
   * On user application data updated
   */
  private class HandleUserApplicationDataUpdated extends DefaultConsumer<UserApplicationDataUpdatedEvent> {
    @Override
    protected void _accept(UserApplicationDataUpdatedEvent e) {
      _updateTheme();
    }
  }
}
