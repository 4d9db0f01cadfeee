/*
 * Drives one page of the player's episode image pager: it shows the episode artwork, the current
 * chapter's title and image, and an audio ad banner while an ad plays. The info button, the
 * chapter title and the ad depend on this page's episode being equal to the playback manager's
 * current episode. Dependencies are injected in onCreate and views are bound in onViewCreated;
 * both must happen before onStart calls updateUI. updateUI refreshes the info button, chapter and
 * ad, and it opens or disposes the bus subscriptions. Chapters-available and progress events both
 * funnel into _updateChapter, which looks up the chapter for a position and redraws only when the
 * chapter changes. onDestroyView disposes the subscriptions, dismisses any open info dialog and
 * forgets the last chapter image.
 */
package com.telmezo.custom.player;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.ads.AudioAdBannerOnClick;
import com.telmezo.custom.ads.AudioAdBannerOnImpression;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.common.dialog.BaseDialog;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.events.PlayerUIProgressChangeEvent;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.player.chapters.ChapterLinkOnClickListener;
import com.telmezo.custom.player.info.PlayerEpisodeInfoDialog;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EpisodeChaptersAvailableEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PlayerEpisodeImagePresenter extends Presenter {
    /**
     * Fixed for the page's lifetime and compared with safeEquals against the current episode and
     * against each event's episode.
     */
    private final Episode _episode;

    @Inject EventBus _bus;
    @Inject ImageLoader _imageLoader;
    @Inject PlaybackManager _playbackManager;
    @Inject EpisodeChaptersManager _chaptersManager;
    @Inject DataManager _dataManager;

    @BindView(R.id.player_episode_image) ImageView _image;
    @BindView(R.id.player_episode_ad) View _adView;
    @BindView(R.id.player_episode_ad_image) ImageView _adImageView;
    @BindView(R.id.player_episode_info) View _infoButton;
    @BindView(R.id.player_episode_chapter) TextView _chapterText;
    @BindView(R.id.player_episode_chapter_image) ImageView _chapterImage;
    @BindView(R.id.player_episode_chapter_image_animated) ImageView _chapterImageAnimated;

    private static int CHAPTER_ANIMATION_DURATION = 300;
    /**
     * Chapter found for the last position looked up, or null when no chapter covers it.
     */
    private EpisodeChapter _chapter;
    /**
     * URL last handed to the image loader, so repeated hydrates do not reload the same chapter
     * image.
     */
    private String _lastChapterImageUrl;
    /**
     * While true, updateUI leaves the chapter views untouched.
     */
    private boolean _seeking;
    /**
     * Non-null exactly while subscribed to both bus queues, which are disposed together as one
     * CompositeDisposable.
     */
    private Disposable _subscription;
    /**
     * Kept so onDestroyView can dismiss a dialog that is still showing.
     */
    private BaseDialog _visibleDialog;
    private Drawable _drawableLink;

    public PlayerEpisodeImagePresenter(Episode episode) {
        super();

        _episode = episode;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Must run before anything below uses the injected fields, including the _dataManager read
        // in onViewCreated.
        Application.injector().inject(this);

        _drawableLink = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_open_in_new_white_18dp, null);
        DrawableCompat.setTint(_drawableLink, ResourcesCompat.getColor(getResources(), R.color.text_primary_on_dark, null));
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set once
        // here to the intrinsic size.
        _drawableLink.setBounds(0, 0, _drawableLink.getIntrinsicWidth(), _drawableLink.getIntrinsicHeight());
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // Binding must come before _updateTheme and the image load, which both use the bound
        // views.
        ButterKnife.bind(this, view);

        _updateTheme();

        _imageLoader.loadFullwidth(getActivity(), _episode.getImageOriginalUrl(), _image);
    }

    private void _updateTheme() {
        UserApplication app = _dataManager.getApplication();

        ViewUtil.applyColor(getActivity(), app, _image);
    }

    @Override
    public void onStart() {
        super.onStart();

        updateUI();

        // Looks up the chapter for the current position right away; without this, the chapter
        // would appear only after the first bus event.
        _updateChapter(_playbackManager.getPosition());
    }

    @Override
    public void updateUI() {
        // Runs on every updateUI, so the info button follows any change of the current episode.
        _hydrateEpisode();

        if(!_seeking) {
            _hydrateChapter();
        }

        _hydrateAd();

        // Called last so each updateUI brings the subscription in line with whether this page is
        // now the current episode.
        _checkBusEvents();
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Disposing here stops the bus handlers from touching views that are about to be unbound.
        if(_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        if(_visibleDialog != null) {
            if(_visibleDialog.isShowing()) {
                _visibleDialog.dismiss();
            }
            _visibleDialog = null;
        }

        // A view made again starts with no chapter image, so the next hydrate loads it.
        _lastChapterImageUrl = null;

        // The base class is called last, after this presenter's cleanup.
        super.onDestroyView(activity);
    }

    private void _hydrateEpisode() {
        boolean canShowInfo = ObjectUtil.safeEquals(_playbackManager.getCurrentEpisode(), _episode);
        // INVISIBLE rather than GONE keeps the button's space in the layout on non-current pages.
        _infoButton.setVisibility(canShowInfo ? View.VISIBLE : View.INVISIBLE);
    }

    private void _hydrateChapter() {
        boolean isCurrentEpisode = ObjectUtil.safeEquals(_playbackManager.getCurrentEpisode(), _episode);
        // The title is hidden on non-current pages, but the image below still follows _chapter
        // whatever the current episode is.
        EpisodeChapter visibleChapter = isCurrentEpisode ? _chapter : null;

        if(visibleChapter != null) {
            _chapterText.setText(visibleChapter.getTitle());
            _chapterText.setCompoundDrawables(null, null,
                visibleChapter.getExternalUrl() != null ? _drawableLink : null, null);
        }

        // The listener is set even when there is no chapter; in that case the view is GONE, so it
        // cannot be clicked.
        _chapterText.setOnClickListener(new ChapterLinkOnClickListener(getActivity(), _dataManager, visibleChapter));
        _chapterText.setVisibility(visibleChapter != null ? View.VISIBLE : View.GONE);

        String imageUrl = _chapter != null ? _chapter.getImageOriginalUrl() : null;

        // Example: a URL followed by the same URL loads once; a URL followed by null calls the
        // loader with null; null followed by null does nothing.
        if(!ObjectUtil.safeEquals(_lastChapterImageUrl, imageUrl)) {
            _imageLoader.loadFullWidthAnimated(getActivity(), imageUrl, _chapterImage,_chapterImageAnimated);
            _lastChapterImageUrl = imageUrl;
        }
    }

    private void _hydrateAd() {
        boolean isCurrentEpisode = ObjectUtil.safeEquals(_playbackManager.getCurrentEpisode(), _episode);
        // Ads are shown only on the page of the current episode.
        AudioAd ad = isCurrentEpisode ? _playbackManager.getCurrentPlayingAd() : null;

        // Only the medium-rectangle banner is used, and it may be null even while an ad is
        // playing.
        AudioAdBanner banner = ad != null ? ad.getBanner(AudioAdBanner.Size.MEDIUM_RECT) : null;

        if(ad != null) {
            // Always show the ad area while an ad is playing
            _adView.setVisibility(View.VISIBLE);

            // The banner image is shown only when started and a banner exists
            if(isStarted() && banner != null) {
                _adImageView.setVisibility(View.VISIBLE);
                // The impression callback goes to the loader together with the image, alongside
                // the click handler set next.
                _imageLoader.loadFullwidth(getActivity(), banner.getContent(), _adImageView, new AudioAdBannerOnImpression(_bus, ad, banner));
                _adImageView.setOnClickListener(new AudioAdBannerOnClick(getActivity(), _bus, ad, banner));
            }
            // Otherwise clear and hide the image
            else {
                _imageLoader.clear(_adImageView);
                // INVISIBLE keeps the image's space inside the visible ad area.
                _adImageView.setVisibility(View.INVISIBLE);
                _adImageView.setOnClickListener(null);
            }
        } else {
            _adView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.player_episode_info)
    void onInfoClick() {
        // Only the latest dialog is tracked, so onDestroyView dismisses only that one.
        _visibleDialog = new PlayerEpisodeInfoDialog(getActivity(), _episode);
        _visibleDialog.show();
    }

    private void _updateChapter(long currentPositionMs) {
        // Get the chapter for the current position
        EpisodeChapter chapter = _chaptersManager.getEpisodeChapterAtTime(_episode, currentPositionMs);

        // Example: progress events within one chapter find the same chapter and return here
        // without redrawing.
        if(ObjectUtil.safeEquals(_chapter, chapter)) {
            return;
        }

        _chapter = chapter;

        _hydrateChapter();
    }

    private void _checkBusEvents() {
        boolean isCurrentEpisode = ObjectUtil.safeEquals(_playbackManager.getCurrentEpisode(), _episode);

        // Subscribes once while this page is current and disposes when it stops being current; the
        // null check prevents duplicate subscriptions across repeated updateUI calls.
        if(isCurrentEpisode && _subscription == null) {
            _subscription = new CompositeDisposable(
                _bus.queue(EventQueues.EPISODE_CHAPTERS_AVAILABLE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleChaptersAvailable()),
                _bus
                    .queue(AppEventQueues.PLAYER_UI_PROGRESS_CHANGE)
                    .sample(250, TimeUnit.MILLISECONDS)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new HandleUIProgressChangeEvent())
            );
        }
        else if(!isCurrentEpisode && _subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }
    }

    private class HandleUIProgressChangeEvent extends DefaultConsumer<PlayerUIProgressChangeEvent> {

        @Override
        protected void _accept(PlayerUIProgressChangeEvent event) {
            // The progress queue carries events for every episode, so events for other episodes
            // are ignored.
            if(!ObjectUtil.safeEquals(_episode, event.getEpisode())) {
                return;
            }

            _updateChapter(event.getPosition());
        }

    }

    private class HandleChaptersAvailable extends DefaultConsumer<EpisodeChaptersAvailableEvent> {

        @Override
        protected void _accept(EpisodeChaptersAvailableEvent event) {
            if(!ObjectUtil.safeEquals(_episode, event.getEpisode())) {
                return;
            }

            // The event carries no position, so the lookup uses the playback position;
            // _updateChapter then redraws only if the newly available chapters change the result.
            _updateChapter(_playbackManager.getPosition());
        }

    }
}
