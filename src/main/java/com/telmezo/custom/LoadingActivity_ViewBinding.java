/*
 * Finds the progress and error views inside a source view, assigns them to the activity, and sends
 * clicks on the error view to onRetryClick; unbind undoes all of this exactly once.
 */
package com.telmezo.custom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_52685.R;

public class LoadingActivity_ViewBinding implements Unbinder {
  private LoadingActivity target;

  private View errorViewClickable;

  public LoadingActivity_ViewBinding(final LoadingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the string names the field and
    // method for that error message.
    target._loading = Utils.findRequiredView(source, R.id.loading_progress, "field '_loading'");
    view = Utils.findRequiredView(source, R.id.loading_error, "field '_errorView' and method 'onRetryClick'");
    target._errorView = view;
    errorViewClickable = view;
    // The debouncing listener merges taps in quick succession into one click, so a double tap does
    // not start init twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoadingActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._loading = null;
    target._errorView = null;

    // The listener is cleared so the view no longer holds a reference to the activity.
    errorViewClickable.setOnClickListener(null);
    errorViewClickable = null;
  }
}
