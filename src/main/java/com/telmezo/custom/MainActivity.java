package com.telmezo.custom;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmezo.custom.common.adapter.ItemAdapter;
import com.telmezo.custom.common.pager.UrlPager;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Main screen: the show's episodes, newest first, loaded page by page as the list scrolls. A tap
 * plays that episode in the show's queue; the mini player at the bottom follows playback.
 */
public class MainActivity extends BaseActivity {
    /**
     * The next page is asked for when the last visible row is this close to the end of the list.
     */
    private static final int LOAD_AHEAD = 5;

    private static final int PAGE_SIZE = 25;

    @Inject ApiClient _apiClient;

    private Show _show;
    private UrlPager<Episode> _pager;
    private EpisodesAdapter _adapter;
    private LinearLayoutManager _layoutManager;
    private Disposable _pageSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below reads the injected fields.
        Application.injector().inject(this);

        setContentView(R.layout.activity_main);

        // This screen opens only once the data manager is READY, so the show is known.
        _show = _dataManager.getShow();

        setSupportActionBar(findViewById(R.id.main_toolbar));
        getSupportActionBar().setTitle(_show.getTitle());

        RecyclerView episodesView = findViewById(R.id.main_episodes);
        _layoutManager = new LinearLayoutManager(this);
        _adapter = new EpisodesAdapter();
        episodesView.setLayoutManager(_layoutManager);
        episodesView.setAdapter(_adapter);
        episodesView.addOnScrollListener(new HandleScroll());

        _pager = new UrlPager<Episode>(
            _apiClient,
            EpisodeJsonParser.PARSER,
            _apiClient.route("show_episodes", ObjectUtil.mapStrings(
                "show_id", _show.getShowId(),
                "limit", PAGE_SIZE,
                "export", "episode_segments"
            ))
        );

        _loadNextPage();
    }

    @Override
    protected void onDestroy() {
        // A page arriving after this would touch a destroyed screen.
        if (_pageSubscription != null) {
            _pageSubscription.dispose();
            _pageSubscription = null;
        }

        super.onDestroy();
    }

    @Override
    protected String _getAnalyticsScreenName() {
        return "/main";
    }

    /**
     * One page at a time: the pager knows the next URL only once the previous page has arrived.
     */
    private void _loadNextPage() {
        if (_pageSubscription != null || !_pager.hasNextPage()) {
            return;
        }

        _pageSubscription = _pager.nextPage()
            .observeOn(RxSchedulers.mainThread())
            .subscribeWith(new HandlePage());
    }

    private void _onEpisodeClick(Episode episode) {
        _playbackManager.play(episode, _show);
    }

    private class HandlePage extends DefaultObserver<List<Episode>> {
        @Override
        protected void _onNext(List<Episode> episodes) {
            _adapter.add(episodes);
        }

        @Override
        protected void _onCompleted() {
            _pageSubscription = null;

            // A first page shorter than the screen gives no scroll to ask for the next one.
            _loadIfNearEnd();
        }

        @Override
        protected void _onError(Throwable e) {
            super._onError(e);

            // The pager stays on the failed page; the next scroll asks for it again.
            _pageSubscription = null;
        }
    }

    private void _loadIfNearEnd() {
        int lastVisible = _layoutManager.findLastVisibleItemPosition();

        if (lastVisible >= _adapter.getItemCount() - LOAD_AHEAD) {
            _loadNextPage();
        }
    }

    private class HandleScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            _loadIfNearEnd();
        }
    }

    private class EpisodesAdapter extends ItemAdapter<Episode, EpisodeViewHolder> {
        @Override
        public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_episodes_item, parent, false);

            return new EpisodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EpisodeViewHolder holder, int position) {
            final Episode episode = get(position);
            Date publishedAt = episode.getPublishedAtDate();

            holder.title.setText(episode.getTitle());
            holder.date.setText(publishedAt != null ? DateFormat.getDateFormat(getActivity()).format(publishedAt) : null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _onEpisodeClick(episode);
                }
            });
        }
    }

    static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;

        EpisodeViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.main_episodes_item_title);
            date = itemView.findViewById(R.id.main_episodes_item_date);
        }
    }
}
