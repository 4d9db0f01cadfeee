package com.telmezo.custom.tos;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import javax.inject.Inject;

/**
 * Shows the terms page of the logged user in the WebView. The user accepts them inside the page;
 * every page that loads after the first one (the answer to the page's form) refreshes the user,
 * and the refreshed user, without a pending URL, closes the activity.
 */
public class AcceptTosUpdatePresenter extends Presenter {
    @Inject UserManager _userManager;

    @BindView(R.id.tos_webview) WebView _webview;

    private int _loadedPages;

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        Application.injector().inject(this);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        ButterKnife.bind(this, view);

        // The acceptance form needs scripts, and its answer must stay in this view rather than
        // open a browser.
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.setWebViewClient(new TosWebViewClient());

        User user = _userManager.getLoggedUser();
        String url = user != null ? user.getAcceptLatestTosUrl() : null;

        if (url != null) {
            _loadedPages = 0;
            _webview.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        if (_webview != null) {
            _webview.destroy();
        }

        super.onDestroyView(activity);
    }

    private void _refreshUser() {
        // The result arrives as LoggedUserUpdatedEvent, which the activity handles; a failed
        // refresh leaves the screen as it is.
        _userManager.refresh()
            .subscribeOn(RxSchedulers.io())
            .subscribe(new DefaultObserver<User>() {});
    }

    private class TosWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            _loadedPages++;

            if (_loadedPages > 1) {
                _refreshUser();
            }
        }
    }
}
