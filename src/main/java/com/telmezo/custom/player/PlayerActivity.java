/*
 * Hosts the player screen. After inflating the layout it injects its dependencies, binds the
 * toolbar view, and then sets the toolbar up as the action bar with an up arrow and an empty
 * title. The screen's behaviour comes from a composite presenter built from a carousel presenter,
 * which gets the support fragment manager, and a controls presenter. The up arrow leads to back
 * navigation; other menu items go to the superclass.
 */
package com.telmezo.custom.player;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.CompositeArrayPresenter;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.bus.EventBus;

import javax.inject.Inject;

public class PlayerActivity extends BaseActivity {
    @Inject EventBus          _bus;
    @Inject DataManager       _dataManager;
    @BindView(R.id.player_toolbar) Toolbar _toolbar;

	// ====================================================== Lifecycle events

    @Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_player );

		// Inject field dependencies
		Application.injector().inject( this );
		// Binding must follow setContentView because it looks up player_toolbar in the inflated
		// layout, and the generated binding throws if that required view is missing.
		ButterKnife.bind(this);

		// Runs after binding because it hands _toolbar to the action bar; before bind the field is
		// still null.
		_prepareToolbar();
	}

    // ====================================================== Callbacks

    @Override public boolean onOptionsItemSelected( MenuItem item ) {
        switch ( item.getItemId() ) {
            // This is the up arrow turned on in _prepareToolbar, so tapping it acts like the back
            // button and the event is reported as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected( item );
    }

    // ====================================================== Internals

    @Override
    protected Presenter onCreatePresenter() {
        // Each sub-presenter owns one area of the screen; the carousel needs the support fragment
        // manager to build its episode image pages.
        return new CompositeArrayPresenter(
            new PlayerCarouselPresenter( getSupportFragmentManager() ),
            new PlayerControlsPresenter()
        );
    }

    private void _prepareToolbar() {
        setSupportActionBar( _toolbar );
        // getSupportActionBar only returns the toolbar-backed bar after setSupportActionBar, so
        // these two calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        // An empty title keeps the default label off the player toolbar.
        getSupportActionBar().setTitle( "" );
    }

    @Override
    protected String _getAnalyticsScreenName() {
        // The screen name passed to the analytics hook of the base activity.
        return "/player";
    }
}
