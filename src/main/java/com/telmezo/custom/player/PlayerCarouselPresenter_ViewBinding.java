/*
 * Butter Knife binding for the carousel presenter: the constructor finds the pager in the given
 * view by id and stores it in the presenter, and unbind clears that field and may be called only
 * once.
 */
package com.telmezo.custom.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.HorizontalViewPager;

public class PlayerCarouselPresenter_ViewBinding implements Unbinder {
  private PlayerCarouselPresenter target;

  @UiThread
  public PlayerCarouselPresenter_ViewBinding(PlayerCarouselPresenter target, View source) {
    this.target = target;

    // Throws if player_carousel_pager is missing or is not a HorizontalViewPager, naming the field
    // in the message.
    target._viewPager = Utils.findRequiredViewAsType(source, R.id.player_carousel_pager, "field '_viewPager'", HorizontalViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerCarouselPresenter target = this.target;
    // The first unbind nulls the target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._viewPager = null;
  }
}
