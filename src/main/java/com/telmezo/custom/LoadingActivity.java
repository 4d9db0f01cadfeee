/*
 * Gatekeeper screen that shows a progress view or a retry view until the data manager reaches a
 * terminal state, then opens the main or expired screen and finishes itself. onCreate reads the
 * current state once, then reads it again on every state-change event delivered on the main
 * thread. A tap on the error view re-runs initialization, and the events that follow drive the
 * next update. The bus subscription lives from onCreate until onDestroy.
 */
package com.telmezo.custom;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

public class LoadingActivity
        extends BaseActivity
{
    /**
     * These fields hide the same-named fields of BaseActivity; the injector fills both copies, and
     * this class reads only its own.
     */
    EventBus _bus;
    DataManager _dataManager;

    @BindView(R.id.loading_progress)
    View _loading;

    @BindView(R.id.loading_error)
    View _errorView;

    private Disposable _subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Injection must come before _updateState, which reads _dataManager, and so must view
        // binding, because _updateState toggles the bound views.
        Application.injector().inject(this);

        ButterKnife.bind(this);

        // Checked before subscribing so that a state already reached, such as READY, is acted on
        // without waiting for an event.
        _updateState();

        // Observed on the main thread because the handler changes view visibility and starts
        // activities.
        _subscription = _bus.queue(AppEventQueues.DATAMANAGER_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleDataManagerStateChange());
    }

    @Override
    protected void onDestroy() {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    @OnClick(R.id.loading_error)
    void onRetryClick(View view) {
        // The views are not touched here; the state changes published during init reach
        // _updateState through the bus handler.
        _dataManager.init();
    }

    /**
     * Finishing after navigation removes this screen from the back stack, so Back does not return
     * to it.
     */
    private void _updateState() {
        switch (_dataManager.getState()) {
            case READY:
                NavigationHelper.openMain(this);
                this.finish();
                break;
            case EXPIRED:
                NavigationHelper.openExpired(this);
                this.finish();
                break;
            case UNINITIALIZED:
            case INITIALIZING:
                _loading.setVisibility(View.VISIBLE);
                _errorView.setVisibility(View.GONE);
                break;
            case ERROR:
                _loading.setVisibility(View.GONE);
                _errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private class HandleDataManagerStateChange
        extends DefaultConsumer<DataManagerStateChangeEvent>
    {
        @Override
        protected void _accept(DataManagerStateChangeEvent data) {
            _updateState();
        }
    }
}
