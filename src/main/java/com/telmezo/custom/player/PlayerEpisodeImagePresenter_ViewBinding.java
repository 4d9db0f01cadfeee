/*
 * Binds the episode image page layout onto a PlayerEpisodeImagePresenter's fields and sends clicks
 * on the info view to onInfoClick. unbind nulls those fields and removes the click listener. Call
 * unbind at most once per binding.
 */
package com.telmezo.custom.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_52685.R;

public class PlayerEpisodeImagePresenter_ViewBinding implements Unbinder {
  private PlayerEpisodeImagePresenter target;

  /**
   * Holds the info view only so unbind can clear its listener.
   */
  private View view2131296626;

  public PlayerEpisodeImagePresenter_ViewBinding(final PlayerEpisodeImagePresenter target,
      View source) {
    this.target = target;

    View view;
    target._image = Utils.findRequiredViewAsType(source, R.id.player_episode_image, "field '_image'", ImageView.class);
    target._adView = Utils.findRequiredView(source, R.id.player_episode_ad, "field '_adView'");
    target._adImageView = Utils.findRequiredViewAsType(source, R.id.player_episode_ad_image, "field '_adImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.player_episode_info, "field '_infoButton' and method 'onInfoClick'");
    // The info button field is a plain View, so no cast is needed.
    target._infoButton = view;
    view2131296626 = view;
    // The listener captures the constructor's target, so unbind must detach it explicitly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick();
      }
    });
    target._chapterText = Utils.findRequiredViewAsType(source, R.id.player_episode_chapter, "field '_chapterText'", TextView.class);
    target._chapterImage = Utils.findRequiredViewAsType(source, R.id.player_episode_chapter_image, "field '_chapterImage'", ImageView.class);
    target._chapterImageAnimated = Utils.findRequiredViewAsType(source, R.id.player_episode_chapter_image_animated, "field '_chapterImageAnimated'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlayerEpisodeImagePresenter target = this.target;
    // A second unbind fails here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._image = null;
    target._adView = null;
    target._adImageView = null;
    target._infoButton = null;
    target._chapterText = null;
    target._chapterImage = null;
    target._chapterImageAnimated = null;

    // Removing the listener stops clicks on a surviving view from reaching a presenter whose views
    // are gone.
    view2131296626.setOnClickListener(null);
    view2131296626 = null;
  }
}
