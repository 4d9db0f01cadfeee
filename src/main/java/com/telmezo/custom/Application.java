package com.telmezo.custom;

import android.content.Intent;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.analytics.KeepAliveTracker;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.data.ads.AdsClient;
import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.ads.AdsRepository;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.OfflineCacheInterceptor;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.appstate.sources.PlaybackAppStateSource;
import com.telmezo.data.appstate.sources.VisibleActivityStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.channel.ChannelRepository;
import com.telmezo.data.database.CustomDatabaseManager;
import com.telmezo.data.database.tables.QueuedJobs;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.playback.PlaybackPersistencyManager;
import com.telmezo.data.queues.JobQueue;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.UserCollectionsRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Builds the app's singletons once, at process start, and the component that hands them to the
 * screens (injector()). Then it restores the logged user and starts loading the custom app data,
 * which the splash screen waits for.
 */
public class Application extends android.app.Application {
    private static AppComponent _injector;

    /**
     * The component of the running app; set in onCreate, before any activity or service exists.
     */
    public static AppComponent injector() {
        return _injector;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EventBus bus = new EventBus();
        CustomAppConfig config = new CustomAppConfig(this);
        LocaleService locale = new LocaleService(this);

        // One HTTP client for the API and the ads server, so they share connections. The offline
        // cache answers API GETs when the network fails.
        OkHttpClient http = new OkHttpClient.Builder()
            .addInterceptor(new OfflineCacheInterceptor(new File(getCacheDir(), "api")))
            .build();

        ApiClient apiClient = new ApiClient(http, config.getApiBaseUrl(), config.getUserAgent(), config.getApiAppId(), locale, bus);

        DataManager dataManager = new DataManager(apiClient, config, bus);
        PreferencesManager preferences = new PreferencesManager(this, bus);
        UserManager userManager = new UserManager(apiClient, preferences, bus);

        CustomDatabaseManager database = new CustomDatabaseManager(this, bus);
        JobQueue jobs = new JobQueue(database.getTable(QueuedJobs.class));

        AdsClient adsClient = new AdsClient(http, config.getAdsBaseUrl(), config.getUserAgent());
        AdsManager adsManager = new AdsManager(new AdsRepository(adsClient), jobs, bus, userManager, config.getApiAppId());

        EpisodeRepository episodeRepository = new EpisodeRepository(apiClient);
        UserCollectionsRepository collectionsRepository = new UserCollectionsRepository(apiClient);
        ChannelRepository channelRepository = new ChannelRepository(database.getWritableDatabase());

        NetworkService networkService = new NetworkService(this, bus);

        PlaybackManager playbackManager = new PlaybackManager(
            this, bus, adsManager, config, episodeRepository, collectionsRepository, channelRepository, preferences,
            apiClient, networkService);
        PlaybackMediaSessionManager mediaSessionManager = new PlaybackMediaSessionManager(this, playbackManager, bus);

        ImageLoader imageLoader = new ImageLoader(this);
        GoogleAnalyticsManager analyticsManager = new GoogleAnalyticsManager(this, dataManager, bus, config.getGoogleAnalyticsTrackingId());

        // Nothing plays yet at process start; the playback source follows the bus from here on.
        // These work through their bus subscriptions, which keep them alive.
        AppStateManager appStateManager = new AppStateManager(bus, new VisibleActivityStateSource(this), new PlaybackAppStateSource(bus, false));
        new KeepAliveTracker(analyticsManager, bus, appStateManager);
        new PlaybackPersistencyManager(bus, userManager, playbackManager, preferences);

        EpisodeManager episodeManager = new EpisodeManager(apiClient, userManager, bus);
        EpisodeChaptersManager chaptersManager = new EpisodeChaptersManager(episodeRepository, bus);
        CustomAppSupportManager supportManager = new CustomAppSupportManager(this, dataManager, config);

        _injector = new AppComponent(
            bus,
            dataManager,
            userManager,
            playbackManager,
            analyticsManager,
            config,
            supportManager,
            imageLoader,
            mediaSessionManager,
            chaptersManager,
            episodeManager,
            episodeRepository,
            apiClient
        );

        bus.queue(EventQueues.PLAYBACK_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandlePlaybackStateChange());

        userManager.restore();
        dataManager.init();
    }

    /**
     * The notifications service shows the playback notification and keeps the process in the
     * foreground while playing: it enters the foreground on its creation when playback is on, so
     * it is started once playback starts. Starting it again when it runs is harmless.
     */
    private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {
        @Override
        protected void _accept(PlaybackStateChangeEvent event) {
            if (event.getState() == PlaybackManager.State.PLAYING) {
                startService(new Intent(Application.this, SystemNotificationsService.class));
            }
        }
    }
}
