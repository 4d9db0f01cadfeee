/*
 * Binds ExpiredActivity's two hint TextViews and its get button from a source view, and wires
 * button clicks to onGetRadioClick. unbind clears those fields and the click listener, and it can
 * run only once per binding.
 */
package com.telmezo.custom.expired;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_52685.R;

public class ExpiredActivity_ViewBinding implements Unbinder {
  private ExpiredActivity target;

  private View view2131296460;

  public ExpiredActivity_ViewBinding(final ExpiredActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws at bind time, and the quoted name says which
    // target field failed.
    target._listenerHint = Utils.findRequiredViewAsType(source, R.id.expired_listener_hint, "field '_listenerHint'", TextView.class);
    target._ownerHint = Utils.findRequiredViewAsType(source, R.id.expired_owner_hint, "field '_ownerHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.expired_get_button, "method 'onGetRadioClick'");
    // The button is kept so unbind can detach its listener later.
    view2131296460 = view;
    // The debouncing listener drops rapid repeat clicks, so onGetRadioClick runs at most once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetRadioClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExpiredActivity target = this.target;
    // Nulling target first makes a second unbind throw, not clear twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._listenerHint = null;
    target._ownerHint = null;

    view2131296460.setOnClickListener(null);
    view2131296460 = null;
  }
}
