/*
 * Binds a player controls layout onto a PlayerControlsPresenter's fields and wires seven of its
 * buttons to the presenter's click methods. The constructor looks up each required view in source,
 * checks its type and stores it on the target. Each clicked view is also kept in a private field
 * so that unbind can remove its listener. Clicks go through ButterKnife's debouncing listener,
 * which drops repeat clicks that arrive in quick succession. Call unbind at most once per binding,
 * because a second call throws.
 */
package com.telmezo.custom.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.custom.view.IndicatorImageButton;
import com.telmezo.custom.view.MarkedSeekBar;

/**
 * Holds the target and the clicked views between construction and unbind; after unbind no field
 * here refers to a view or the presenter.
 */
public class PlayerControlsPresenter_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the guard that makes a second unbind throw.
   */
  private PlayerControlsPresenter target;

  /**
   * The seven view fields below hold the play, previous, next, like, chat, chapters and share
   * views, in that order, only so unbind can clear their listeners.
   */
  private View view2131296612;

  private View view2131296614;

  private View view2131296611;

  private View view2131296609;

  private View view2131296608;

  private View view2131296607;

  private View view2131296618;

  public PlayerControlsPresenter_ViewBinding(final PlayerControlsPresenter target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is not a
    // TextView; the quoted text names the field in that error.
    target._episodeTitle = Utils.findRequiredViewAsType(source, R.id.player_episode_title, "field '_episodeTitle'", TextView.class);
    target._seekbar = Utils.findRequiredViewAsType(source, R.id.player_controls_seekbar, "field '_seekbar'", MarkedSeekBar.class);
    target._progressCurrent = Utils.findRequiredViewAsType(source, R.id.player_controls_progress_current, "field '_progressCurrent'", TextView.class);
    target._progressTotal = Utils.findRequiredViewAsType(source, R.id.player_controls_progress_total, "field '_progressTotal'", TextView.class);
    // These two areas are looked up without a type, so the target fields take them as plain Views
    // with no cast.
    target._playerPodcastArea = Utils.findRequiredView(source, R.id.player_controls_podcast, "field '_playerPodcastArea'");
    target._playerLiveArea = Utils.findRequiredView(source, R.id.player_controls_live, "field '_playerLiveArea'");
    // The description names both the field and the click method because this one lookup feeds
    // both.
    view = Utils.findRequiredView(source, R.id.player_controls_play, "field '_playButton' and method 'onPlayClick'");
    // castView performs the type check that findRequiredView skipped, so a wrong widget type in
    // the layout fails here at bind time.
    target._playButton = Utils.castView(view, R.id.player_controls_play, "field '_playButton'", CircularPlayButton.class);
    // Kept so unbind can detach the listener later, after the target field has already been
    // nulled.
    view2131296612 = view;
    // The listener captures the constructor's target parameter, not this.target, so nulling the
    // field would not stop clicks; unbind has to remove the listener itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_prev, "field '_prevButton' and method 'onPreviousEpisodeClick'");
    target._prevButton = Utils.castView(view, R.id.player_controls_prev, "field '_prevButton'", ImageButton.class);
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousEpisodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_next, "field '_nextButton' and method 'onNextEpisodeClick'");
    target._nextButton = Utils.castView(view, R.id.player_controls_next, "field '_nextButton'", ImageButton.class);
    view2131296611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextEpisodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_like, "field '_likeButton' and method 'onLikeEpisodeClick'");
    // The like control is expected to be a PlayerLikeButton, the ImageButton subclass in this
    // package.
    target._likeButton = Utils.castView(view, R.id.player_controls_like, "field '_likeButton'", PlayerLikeButton.class);
    view2131296609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeEpisodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_chat, "field '_chatButton' and method 'onChatClick'");
    target._chatButton = Utils.castView(view, R.id.player_controls_chat, "field '_chatButton'", IndicatorImageButton.class);
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_chapters, "field '_chaptersButton' and method 'onChaptersClick'");
    target._chaptersButton = Utils.castView(view, R.id.player_controls_chapters, "field '_chaptersButton'", ImageButton.class);
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChaptersClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_share, "field '_shareButton' and method 'onShareClick'");
    target._shareButton = Utils.castView(view, R.id.player_controls_share, "field '_shareButton'", ImageButton.class);
    view2131296618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled.
    PlayerControlsPresenter target = this.target;
    // A second unbind finds target already null and fails here rather than touching views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so any later call hits the check above.
    this.target = null;

    // Every bound field on the presenter is nulled so it keeps no reference to the old view tree.
    target._episodeTitle = null;
    target._seekbar = null;
    target._progressCurrent = null;
    target._progressTotal = null;
    target._playerPodcastArea = null;
    target._playerLiveArea = null;
    target._playButton = null;
    target._prevButton = null;
    target._nextButton = null;
    target._likeButton = null;
    target._chatButton = null;
    target._chaptersButton = null;
    target._shareButton = null;

    // Each listener is removed before its reference is dropped; otherwise a click on a view that
    // outlives the binding would still call into the presenter.
    view2131296612.setOnClickListener(null);
    view2131296612 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296611.setOnClickListener(null);
    view2131296611 = null;
    view2131296609.setOnClickListener(null);
    view2131296609 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131296618.setOnClickListener(null);
    view2131296618 = null;
  }
}
