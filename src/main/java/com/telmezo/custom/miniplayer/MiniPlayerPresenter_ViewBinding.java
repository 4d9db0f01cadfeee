/*
 * Connects a MiniPlayerPresenter to its inflated view. The constructor looks up each bound view by
 * id, assigns it to the presenter's fields, and attaches click listeners that forward four of
 * those views to the presenter's handler methods. Every lookup is required, so a layout missing
 * any id fails when binding rather than leaving a null field. unbind undoes this once: it clears
 * the presenter's fields and detaches the listeners through the four view references kept here.
 */
package com.telmezo.custom.miniplayer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.CircularPlayButton;

public class MiniPlayerPresenter_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as already cleared.
   */
  private MiniPlayerPresenter target;

  /**
   * Kept only so unbind can remove the listeners it attached, because the presenter's own fields
   * are nulled before that step.
   */
  private View playerBackgroundView;
  private View playButtonView;
  private View prevButtonView;
  private View nextButtonView;

  public MiniPlayerPresenter_ViewBinding(final MiniPlayerPresenter target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted text names the field in that error.
    target._progressBar = Utils.findRequiredViewAsType(source, R.id.mini_player_progress_bar, "field '_progressBar'", ProgressBar.class);
    target._playerContainer = Utils.findRequiredView(source, R.id.mini_player_container, "field '_playerContainer'");
    target._playerContent = Utils.findRequiredView(source, R.id.mini_player_content, "field '_playerContent'");
    view = Utils.findRequiredView(source, R.id.mini_player_background, "field '_playerBackground' and method 'onOpenPlayerClick'");
    target._playerBackground = view;
    playerBackgroundView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap on the background
    // forwards only one click to the presenter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenPlayerClick(p0);
      }
    });
    target._image = Utils.findRequiredViewAsType(source, R.id.mini_player_art_image, "field '_image'", ImageView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.mini_player_title, "field '_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mini_player_play_pause_button, "field '_playButton' and method 'onPlayButtonClick'");
    // The view is first found as a plain View so the same reference can be kept for unbind, then
    // cast for the typed field.
    target._playButton = Utils.castView(view, R.id.mini_player_play_pause_button, "field '_playButton'", CircularPlayButton.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam converts the clicked View to the parameter type that onPlayButtonClick
        // declares.
        target.onPlayButtonClick(Utils.castParam(p0, "doClick", 0, "onPlayButtonClick", 0, CircularPlayButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.mini_player_prev, "field '_prevButton' and method 'onPrevButtonClick'");
    target._prevButton = Utils.castView(view, R.id.mini_player_prev, "field '_prevButton'", ImageButton.class);
    prevButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrevButtonClick(Utils.castParam(p0, "doClick", 0, "onPrevButtonClick", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.mini_player_next, "field '_nextButton' and method 'onNextButtonClick'");
    target._nextButton = Utils.castView(view, R.id.mini_player_next, "field '_nextButton'", ImageButton.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick(Utils.castParam(p0, "doClick", 0, "onNextButtonClick", 0, ImageButton.class));
      }
    });
    target._adView = Utils.findRequiredView(source, R.id.mini_player_ad, "field '_adView'");
    target._adText = Utils.findRequiredViewAsType(source, R.id.mini_player_ad_text, "field '_adText'", TextView.class);
  }

  @Override
  public void unbind() {
    MiniPlayerPresenter target = this.target;
    // A second unbind throws instead of doing nothing, because the target reference is already
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._progressBar = null;
    target._playerContainer = null;
    target._playerContent = null;
    target._playerBackground = null;
    target._image = null;
    target._title = null;
    target._playButton = null;
    target._prevButton = null;
    target._nextButton = null;
    target._adView = null;
    target._adText = null;

    // Removing the listeners stops the views from holding the anonymous listeners, each of which
    // captures the presenter as target.
    playerBackgroundView.setOnClickListener(null);
    playerBackgroundView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    prevButtonView.setOnClickListener(null);
    prevButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
