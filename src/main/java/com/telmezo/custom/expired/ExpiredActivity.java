/*
 * Screen that shows two HTML-formatted hint texts and a button that hands the show from the data
 * manager to NavigationHelper to open the radio app. While open, it listens on the event bus for
 * data manager state changes. Once the state is READY, it opens the main screen and closes itself.
 * The subscription lives from onCreate to onDestroy, and its handler runs on the main thread.
 */
package com.telmezo.custom.expired;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class ExpiredActivity extends BaseActivity {

    @BindView(R.id.expired_listener_hint)
    TextView _listenerHint;

    @BindView(R.id.expired_owner_hint)
    TextView _ownerHint;

    @Inject
    DataManager _dataManager;

    @Inject
    EventBus _bus;

    @Inject
    CustomAppConfig _config;

    private Disposable _subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_expired);

        // Injection must come before the subscription below, which reads the injected _bus.
        Application.injector().inject(this);

        // Binding must come before _hydrate, which writes into the bound TextViews, which are null
        // until then.
        ButterKnife.bind(this);

        _hydrate();

        // Events are moved to the main thread because the handler starts an activity and finishes
        // this one.
        _subscription = _bus.queue(AppEventQueues.DATAMANAGER_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleDataManagerStateChange());
    }

    @Override
    protected void onDestroy() {
        // Disposing stops state events from reaching a destroyed activity, and nulling the field
        // makes a repeated onDestroy skip the dispose.
        if(_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    private void _hydrate() {
        _listenerHint.setText(Html.fromHtml(getResources().getString(R.string.expired_listener_hint)));
        _ownerHint.setText(Html.fromHtml(getResources().getString(R.string.expired_owner_hint)));
    }

    @OnClick(R.id.expired_get_button)
    void onGetRadioClick() {
        NavigationHelper.openTelmezoRadioApp(
            this,
            _config,
            _dataManager.getShow()
        );
    }

    private void _onStateChange() {
        // Every state other than READY is ignored, so the screen stays up until the data manager
        // reports ready.
        if(_dataManager.getState() != DataManager.State.READY) {
            return;
        }

        NavigationHelper.openMain(this);

        finish();
    }

    private class HandleDataManagerStateChange extends DefaultConsumer<DataManagerStateChangeEvent> {
        @Override
        protected void _accept(DataManagerStateChangeEvent value) {
            _onStateChange();
        }
    }

}
