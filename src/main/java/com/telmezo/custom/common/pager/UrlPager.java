package com.telmezo.custom.common.pager;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.parsers.JsonDecoder;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Walks an API list page by page: the first page from a URL (or from _getFirstPageObservable),
 * each later one from the "next_url" of the page before; a page without one is the last.
 * Requests run on the io scheduler, so callers observe on the main thread. One nextPage() at a
 * time: the next URL is known only once the previous page has arrived.
 */
public class UrlPager<T> {
    private final ApiClient _client;
    private final JsonDecoder<T> _parser;
    private final String _firstPageUrl;

    // Written on the io thread when a page arrives, read on the caller's thread.
    private volatile boolean _firstPageLoaded;
    private volatile String _nextUrl;

    /**
     * @param firstPageUrl Absolute URL of the first page; subclasses that override
     *                     _getFirstPageObservable pass null
     */
    public UrlPager(ApiClient client, JsonDecoder<T> parser, String firstPageUrl) {
        _client = client;
        _parser = parser;
        _firstPageUrl = firstPageUrl;
    }

    /**
     * Emits the items of the next page, or completes empty when there is none. A failed request
     * leaves the pager where it was, so calling again retries the same page.
     */
    public Observable<List<T>> nextPage() {
        Observable<ApiPager<T>> page;

        if (!_firstPageLoaded) {
            page = _getFirstPageObservable();
        }
        else if (_nextUrl != null) {
            page = _getPageObservable(_nextUrl);
        }
        else {
            return Observable.empty();
        }

        return page
            .subscribeOn(RxSchedulers.io())
            .map(new HandlePage());
    }

    public boolean hasNextPage() {
        return !_firstPageLoaded || _nextUrl != null;
    }

    /**
     * Starts over: the next nextPage() requests the first page again.
     */
    public void reset() {
        _firstPageLoaded = false;
        _nextUrl = null;
    }

    protected Observable<ApiPager<T>> _getFirstPageObservable() {
        return _getPageObservable(_firstPageUrl);
    }

    private Observable<ApiPager<T>> _getPageObservable(String url) {
        return _client.request(
            new ApiClient.RequestBuilder<ApiPager<T>>()
                .get()
                // A full URL as route: HttpClient uses it as it is when no route has that name.
                .route(url)
                .parser(new ApiResponsePagerParser<T>(_parser))
        );
    }

    private class HandlePage implements Function<ApiPager<T>, List<T>> {
        @Override
        public List<T> apply(ApiPager<T> page) {
            _nextUrl = page.getNextUrl();
            _firstPageLoaded = true;

            return page.getItems();
        }
    }
}
