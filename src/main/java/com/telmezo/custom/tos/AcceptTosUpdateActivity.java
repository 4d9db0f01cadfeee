/*
 * Shows a terms-of-service screen whose toolbar has no up arrow and whose back button does
 * nothing, so it stays open until bus events close it. onCreate injects dependencies, inflates
 * tos_activity, binds views, then subscribes to three event queues on the main thread. Each
 * handler calls finish() when its own condition holds: the logged user no longer has a pending
 * terms URL, the auth state becomes LOGOUT, or the DataManager state becomes EXPIRED. onDestroy
 * disposes those subscriptions together. The options menu offers logout while a user is logged in,
 * and a help item that opens a chooser for a support email.
 */
package com.telmezo.custom.tos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class AcceptTosUpdateActivity extends BaseActivity {
    /**
     * Holds one CompositeDisposable wrapping all three bus subscriptions; it is null before
     * onCreate and after onDestroy.
     */
    private Disposable _busSubscription;

    @Inject EventBus _bus;
    @Inject UserManager _userManager;
    @Inject DataManager _dataManager;
    @Inject CustomAppSupportManager _supportManager;

    @BindView(R.id.tos_toolbar)     Toolbar _toolbar;


    @Override
    protected Presenter onCreatePresenter() {
        return new AcceptTosUpdatePresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the subscriptions below, which read _bus, and before the menu
        // code reads _userManager and _dataManager.
        Application.injector().inject(this);

        setContentView(R.layout.tos_activity);
        // Binding needs the layout inflated by setContentView, and setSupportActionBar needs the
        // bound _toolbar, so these steps must keep this order.
        ButterKnife.bind(this);

        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Register events handler
        _busSubscription = new CompositeDisposable(
                _bus.queue(EventQueues.LOGGED_USER_UPDATE)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandleLoggedUserUpdate()),

                _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandleAuthStateChange()),

                _bus.queue(AppEventQueues.DATAMANAGER_STATE_CHANGE)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandleDataManagerStateChange())
        );
    }

    @Override
    protected void onDestroy() {
        if(_busSubscription != null) {
            // Disposing the composite ends all three subscriptions at once, so no handler can call
            // finish() after the activity is destroyed.
            _busSubscription.dispose();
            _busSubscription = null;
        }

        super.onDestroy();
    }



    /*
    Events handlers
     */

    private class HandleLoggedUserUpdate extends DefaultConsumer<LoggedUserUpdatedEvent> {
        @Override
        protected void _accept(LoggedUserUpdatedEvent event) {
            // Close the activity if the logged user is no longer pending to
            // accept a Terms of Service update
            if(event.getUser().getAcceptLatestTosUrl() == null) {
                // Only a null URL closes the screen; any other user update, including one with a
                // changed URL, leaves it open.
                finish();
            }
        }
    }

    private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            // Close the activity if user is logout
            if(event.getState() == AuthStateChangeEvent.State.LOGOUT) {
                finish();
            }
        }
    }

    private class HandleDataManagerStateChange extends DefaultConsumer<DataManagerStateChangeEvent> {
        @Override
        protected void _accept(DataManagerStateChangeEvent event) {
            // Close the activity if DataManagers expires (session expired)
            if(event.getState() == DataManager.State.EXPIRED) {
                finish();
            }
        }
    }

    @Override
    protected String _getAnalyticsScreenName() {
        return "/accept-terms";
    }



    /*
    User interface
     */

    // Don't allow back button on this activity
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_accept_terms, menu);

        // Visibility is set when the menu is built, so both items reflect the login state and help
        // email as they were at that moment.
        menu.findItem(R.id.action_logout)
                .setVisible(_userManager.isUserLogged());

        // The "help" button is enabled only if an help email address
        // has been configured in the application settings
        menu.findItem(R.id.action_help)
                .setVisible(_dataManager.getApplication() != null && _dataManager.getApplication().getHelpEmail() != null);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logout button
        if(id == R.id.action_logout) {
            // logout() by itself does not close this screen; the screen closes only if a LOGOUT
            // auth event then reaches HandleAuthStateChange.
            _userManager.logout();
            return true;
        }

        // Need Help button
        if(id == R.id.action_help) {
            // The email intent is built on the io scheduler and delivered on the main thread,
            // where startActivity must run; the chooser title comes from support_title.
            _supportManager.createSupportEmailIntent()
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new DefaultObserver<Intent>() {
                        @Override
                        protected void _onNext(Intent emailIntent) {
                            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.support_title)));
                        }
                    });

            return true;
        }

        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
