package com.telmezo.custom.data;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.parsers.UserApplicationJsonParser;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.models.Show;
import com.telmezo.data.parsers.ShowJsonParser;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the custom app data (the app as the store describes it, and its show) and tells the app
 * whether it may run. Every state change is published on DATAMANAGER_STATE_CHANGE, every new data
 * on USER_APPLICATION_DATA_UPDATED. State changes happen on the main thread.
 */
public class DataManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataManager.class);

    public enum State {
        UNINITIALIZED,
        INITIALIZING,
        READY,
        /**
         * The app's subscription has expired: the store's data says so, and only new data that
         * says otherwise leaves this state.
         */
        EXPIRED,
        ERROR
    }

    private final ApiClient _client;
    private final CustomAppConfig _config;
    private final EventBus _bus;

    private volatile State _state;
    private volatile UserApplication _application;
    private volatile Show _show;

    public DataManager(ApiClient client, CustomAppConfig config, EventBus bus) {
        _client = client;
        _config = config;
        _bus = bus;
        _state = State.UNINITIALIZED;
    }

    /**
     * Loads the data again; the outcome arrives as a state change. Call on the main thread. While
     * a load is under way this does nothing, so two answers never race.
     */
    public void init() {
        if (_state == State.INITIALIZING) {
            return;
        }

        _setState(State.INITIALIZING);

        _client.request(new ApiClient.RequestBuilder<CustomAppData>()
                .get()
                .route("customapp_data")
                .urlParams(ObjectUtil.mapStrings("app_id", _config.getApiAppId()))
                .parser(CustomAppData.PARSER))
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleCustomAppData());
    }

    public State getState() {
        return _state;
    }

    /**
     * Null until the first successful load.
     */
    public UserApplication getApplication() {
        return _application;
    }

    /**
     * Null until the first successful load.
     */
    public Show getShow() {
        return _show;
    }

    private void _setState(State state) {
        _state = state;
        _bus.publish(AppEventQueues.DATAMANAGER_STATE_CHANGE, DataManagerStateChangeEvent.create(state));
    }

    private class HandleCustomAppData extends DefaultObserver<CustomAppData> {
        @Override
        protected void _onNext(CustomAppData data) {
            // The data is stored and announced before the state, so screens that react to READY or
            // EXPIRED already find the show and the colours.
            _application = data.application;
            _show = data.show;
            _bus.publish(AppEventQueues.USER_APPLICATION_DATA_UPDATED, UserApplicationDataUpdatedEvent.create(DataManager.this));

            _setState(data.application.isExpired() ? State.EXPIRED : State.READY);
        }

        @Override
        protected void _onError(Throwable e) {
            LOGGER.error("Unable to load the custom app data", e);
            _setState(State.ERROR);
        }
    }

    /**
     * The answer of route customapp_data: {"application": {...}, "show": {...}}.
     */
    private static class CustomAppData {
        private final UserApplication application;
        private final Show show;

        private CustomAppData(UserApplication application, Show show) {
            this.application = application;
            this.show = show;
        }

        private static final HttpResponseParser<CustomAppData> PARSER = new HttpResponseParser<CustomAppData>() {
            @Override
            public CustomAppData parse(String body) throws JSONException {
                JSONObject root = new JSONObject(body);

                return new CustomAppData(
                    UserApplicationJsonParser.PARSER.decode(root.getJSONObject("application")),
                    ShowJsonParser.PARSER.decode(root.getJSONObject("show"))
                );
            }
        };
    }
}
