package com.telmezo.custom.player.chat;

import com.telmezo.custom.Application;
import com.telmezo.custom.common.pager.UrlPager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

/**
 * Overrides the UrlPager behaviour so that some initial messages can be
 * interleaved with the messages coming from the backend.
 *
 * The 1st page request is performed in a slightly different way and
 * no 2nd page is loaded in case the initial items are enough to fill a page.
 */
public class ChatMessagesPager extends UrlPager<EpisodeMessage> {

    /**
     * Injected dependencies.
     */
    @Inject
    EpisodeRepository _repository;

    /**
     * Episode
     */
    private final Episode _episode;

    /**
     * Constructor.
     */
    public ChatMessagesPager(ApiClient client, Episode episode) {
        super(client, EpisodeMessageJsonParser.PARSER, null);

        // Injection must happen before _getFirstPageObservable() reads _repository.
        Application.injector().inject(this);

        _episode = episode;
    }

    /**
     * Set initial items.
     *
     * @param    items        List of EpisodeMessage
     */
    public void setInitialItems(List<EpisodeMessage> items) {
        // Resetting first makes the next nextPage() call count as the first request again.
        reset();

        _shouldOverrideNextPage = true;
        _initialItems           = items;
    }

    /**
     * State used to override nextPage().
     */
    private boolean _shouldOverrideNextPage;
    private List<EpisodeMessage> _initialItems;

    @Override
    public Observable<List<EpisodeMessage>> nextPage() {
        if (! _shouldOverrideNextPage) {
            return super.nextPage();
        }

        // Only the first request is overridden
        _shouldOverrideNextPage = false;

        // Return directly the request if there are no initial items to load
        if (_initialItems == null || _initialItems.size() == 0) {
            return super.nextPage();
        }

        // If initial items are more or equal than a page then we don't
        // really need to load an extra page (because we should have space
        // enough to display a full page of items)
        if (_initialItems.size() >= 30) {
            return Observable.just(_initialItems);
        }

        // Otherwise finish immediately merging initial items with
        // first page request
        return Observable.just(_initialItems).mergeWith(super.nextPage());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Observable<ApiPager<EpisodeMessage>> _getFirstPageObservable() {
        // With initial items, the first page is requested relative to the last initial item's id,
        // so the fetched messages line up with the seeded ones.
        if (_initialItems != null && _initialItems.size() > 0) {
            return _repository.getEpisodeMessages(
                _episode,
                _initialItems.get(_initialItems.size() - 1).getMessageId(),
                30
            );
        }

        return _repository.getEpisodeMessages(
            _episode,
            30
        );
    }
}
