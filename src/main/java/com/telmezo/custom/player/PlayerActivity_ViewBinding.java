/*
 * Butter Knife binding for PlayerActivity: the constructor finds the toolbar in the source view by
 * id and stores it in the activity, and unbind clears that field again and may run only once.
 */
package com.telmezo.custom.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_52685.R;

public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    // Throws if player_toolbar is absent or not a Toolbar, naming the field in the message.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.player_toolbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
  }
}
