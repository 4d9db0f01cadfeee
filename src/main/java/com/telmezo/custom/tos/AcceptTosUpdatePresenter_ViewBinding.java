/*
 * ButterKnife binding that sets the presenter's _webview from the tos_webview view. It fails if
 * that view is missing or is not a WebView, and it clears the field on unbind.
 */
package com.telmezo.custom.tos;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_52685.R;

public class AcceptTosUpdatePresenter_ViewBinding implements Unbinder {
  private AcceptTosUpdatePresenter target;

  public AcceptTosUpdatePresenter_ViewBinding(AcceptTosUpdatePresenter target, View source) {
    this.target = target;

    target._webview = Utils.findRequiredViewAsType(source, R.id.tos_webview, "field '_webview'", WebView.class);
  }

  @Override
  public void unbind() {
    AcceptTosUpdatePresenter target = this.target;
    // Clearing target first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._webview = null;
  }
}
