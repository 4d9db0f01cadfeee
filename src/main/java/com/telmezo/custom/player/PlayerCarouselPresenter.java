/*
 * Drives a horizontal pager that shows one page per episode in the playback queue and keeps it in
 * step with the playback manager in both directions. onCreate injects dependencies, reads the
 * current episode and builds the adapter. onViewCreated binds and configures the pager, loads the
 * queue, jumps to the current episode, and subscribes to four bus queues observed on the main
 * thread. onDestroyView disposes them. A user drag that lands on another page calls moveTo;
 * episode change events scroll the pager and redraw the pages affected. Queue events add or remove
 * pages, and segment and state events redraw a page.
 */
package com.telmezo.custom.player;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.EnhancedViewPager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.common.viewpager.CarouselHorizontalPageMultistepTransformer;
import com.telmezo.custom.common.viewpager.CarouselHorizontalPageTransformer;
import com.telmezo.custom.view.HorizontalViewPager;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PlayerCarouselPresenter extends Presenter {
    @Inject EventBus        _bus;
    @Inject PlaybackManager _playbackManager;
    @Inject EpisodeChaptersManager _chaptersManager;

    @BindView(R.id.player_carousel_pager) HorizontalViewPager _viewPager;

    /**
     * Supplied by the hosting activity and handed to the adapter, which builds the page fragments.
     */
    private final FragmentManager      _fragmentManager;
    private PlayerEpisodeImagesAdapter _adapter;
    /**
     * Holds all four bus subscriptions as one composite; it is non-null only between onViewCreated
     * and onDestroyView.
     */
    private Disposable               _playerSubscription;
    /**
     * Read from the manager in onCreate and replaced on each episode change event; it picks the
     * page the pager shows.
     */
    private Episode                  _currentEpisode;

    public PlayerCarouselPresenter( FragmentManager fragmentManager ) {
        _fragmentManager = fragmentManager;
    }

    @Override
    public void onCreate( BaseActivity activity, Bundle savedInstanceState ) {
        super.onCreate( activity, savedInstanceState );
        // Injection must come before the playback manager is read in the next step.
        Application.injector().inject(this);

        // Get initial values
        _currentEpisode = _playbackManager.getCurrentEpisode();

        // Initialize components
        _adapter = new PlayerEpisodeImagesAdapter( _fragmentManager );
    }

    @Override
    public void onViewCreated( BaseActivity activity, View view, Bundle savedInstanceState ) {
        super.onViewCreated( activity, view, savedInstanceState );
        // Binds _viewPager from the inflated view; every pager call below depends on it.
        ButterKnife.bind( this, view );

        _viewPager.setAdapter( _adapter );
        // Keeps two pages on each side of the current one alive, so the neighbours drawn into the
        // side padding are already built.
        _viewPager.setOffscreenPageLimit( 2 );
        _viewPager.addOnPageChangeListener( new ViewPagerChangeListener() );
        // Pages are drawn in reverse order so the transformer's layering works; tablets get the
        // multistep transformer.
        _viewPager.setPageTransformer( true, isTablet() ? new CarouselHorizontalPageMultistepTransformer() : new CarouselHorizontalPageTransformer() );
        // With clipping off, neighbouring pages draw into the side padding and peek in on either
        // side.
        _viewPager.setClipToPadding( false );

        // Wait for the view to be laid out before changing paddings
        _viewPager.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                // The listener removes itself, so the padding is worked out only once, on the
                // first draw after layout, when width and height are known.
                _viewPager.getViewTreeObserver().removeOnPreDrawListener( this );
                // Centres a square page: for a 1080 px wide, 600 px high pager the padding is
                // (1080 - 600) / 2 = 240 on each side, leaving a 600 px wide page.
                int padding = ( _viewPager.getWidth() - _viewPager.getHeight() ) / 2;
                _viewPager.setPadding( padding, 0, padding, 0 );
                // Returning true lets this frame draw with the new padding.
                return true;
            }
        } );

        // Load episodes
        _adapter.add( _playbackManager.getEpisodes() );
        // Jumps without animation and without any drag, so the page listener does not echo this
        // back as a moveTo.
        _viewPager.setCurrentItem( _adapter.getItemIndex( _currentEpisode ), false );

        // Subscribe to events
        _playerSubscription = new CompositeDisposable(
            _bus.queue( EventQueues.PLAYBACK_QUEUE_CHANGED ).observeOn( RxSchedulers.mainThread() ).subscribe( new HandleQueueChangeEvent() ),
            _bus.queue( EventQueues.PLAYBACK_EPISODE_CHANGE ).observeOn( RxSchedulers.mainThread() ).subscribe( new HandleEpisodeChange() ),
            _bus.queue( EventQueues.PLAYBACK_SEGMENT_CHANGE ).observeOn( RxSchedulers.mainThread() ).subscribe( new HandleSegmentChange() ),
            _bus.queue( EventQueues.PLAYBACK_STATE_CHANGE ).observeOn( RxSchedulers.mainThread() ).subscribe( new HandlePlaybackStateChange() )
        );
    }

    @Override
    public void onDestroyView( BaseActivity activity ) {
        // The guard covers a view destroyed before subscribing; clearing the field stops a second
        // destroy from disposing twice.
        if ( _playerSubscription != null ) {
            _playerSubscription.dispose();
            _playerSubscription = null;
        }

        // Subscriptions are dropped before the base teardown, so no handler runs against a view
        // being torn down.
        super.onDestroyView( activity );
    }

    // ====================================================== Events

    private class ViewPagerChangeListener implements EnhancedViewPager.OnPageChangeListener {
        @Override public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
        }

        @Override public void onPageSelected( int position ) {
            // setCurrentItem calls from code never pass through SCROLL_STATE_DRAGGING, so
            // scrolling done by HandleEpisodeChange does not loop back into the manager.
            if ( ! _dragging ) return; // Only react to pages selected by the user dragging
            _playbackManager.moveTo( _adapter.get( position ) );
        }

        /**
         * Set when a drag starts and cleared at the next IDLE, so it spans the whole drag and
         * settle.
         */
        public boolean _dragging;

        /**
         * SETTLING leaves _dragging unchanged, so a fling that settles on a page still counts as
         * the user's choice. A drag released with the page already in place (at the first or last
         * page) reports IDLE before onPageSelected, so the page it ended on is taken here.
         */
        @Override public void onPageScrollStateChanged( int state ) {
            switch ( state ) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if ( _dragging ) {
                        Episode episode = _adapter.get( _viewPager.getCurrentItem() );
                        // Skips a second moveTo when onPageSelected already moved to this page;
                        // for example, a drag from page 2 to 3 calls moveTo in onPageSelected(3),
                        // and at IDLE the manager already reports that episode if it updated at
                        // once.
                        if ( ! episode.equals( _playbackManager.getCurrentEpisode() ) ) {
                            _playbackManager.moveTo( episode );
                        }
                    }
                    // Cleared on every IDLE, so later scrolls made by code are not taken as user
                    // choices.
                    _dragging = false;
                    break;

                case ViewPager.SCROLL_STATE_DRAGGING:
                    _dragging = true;
                    break;
            }
        }
    }

    // -------------------------------------------------------- Playback events

    private class HandleSegmentChange extends DefaultConsumer< PlaybackSegmentChangeEvent > {
        @Override
        protected void _accept( PlaybackSegmentChangeEvent event ) {
            // Segment events without an episode are ignored.
            if ( event.getEpisode() != null ) {
                _adapter.update( event.getEpisode() );
            }
        }
    }

    private class HandlePlaybackStateChange extends DefaultConsumer< PlaybackStateChangeEvent > {
        @Override
        protected void _accept( PlaybackStateChangeEvent event ) {
            // The event itself is not read; the page of whatever episode the manager reports as
            // current is redrawn.
            Episode episode = _playbackManager.getCurrentEpisode();
            if ( episode != null ) {
                _adapter.update( episode );
            }
        }
    }

    private class HandleQueueChangeEvent extends DefaultConsumer< PlaybackQueueChangedEvent > {
        @Override
        protected void _accept( PlaybackQueueChangedEvent event ) {
            // Only additions and removals change the pages; any other change type is ignored.
            switch ( event.getType() ) {
                case ITEM_ADDED:
                    // New episodes go in at the position the event reports, mirroring the queue.
                    _adapter.add( event.getPosition(), event.getEpisodes() );
                    break;

                case ITEM_REMOVED:
                    _adapter.remove( event.getEpisodes() );
                    break;
            }
        }
    }

    private class HandleEpisodeChange extends DefaultConsumer< PlaybackEpisodeChangeEvent > {
        @Override
        protected void _accept( PlaybackEpisodeChangeEvent event ) {
            _currentEpisode = event.getEpisode();
            // Scrolls with animation to the new episode; since no drag happens, onPageSelected
            // returns early and no moveTo is sent.
            _viewPager.setCurrentItem( _adapter.getItemIndex( _currentEpisode ), true );

            // Invalidate previous and new episode positions
            List<Episode> episodes = new ArrayList<>( 2 );
            // Either episode may be null, so the list holds zero, one or two entries.
            if ( event.getEpisode() != null ) {
                episodes.add( event.getEpisode() );
            }
            if ( event.getPreviousEpisode() != null ) {
                episodes.add( event.getPreviousEpisode() );
            }

            // Redraws the pages of both the new and the previous episode, so each shows its
            // changed current state.
            _adapter.update( episodes );
        }
    }
}
