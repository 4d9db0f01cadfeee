/*
 * Holds the thirteen app-wide singletons that Application builds in onCreate, and gives each
 * screen, presenter, adapter, pager, service or notification module the subset it needs. Every
 * inject method builds a fresh members injector from the stored providers and runs it on the
 * target straight away, so nothing about a target is kept here. Targets call inject themselves,
 * and their fields stay null until that call; MainActivity, for one, calls it in onCreate before
 * setContentView.
 */
package com.telmezo.custom;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.expired.ExpiredActivity;
import com.telmezo.custom.expired.ExpiredActivity_MembersInjector;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.miniplayer.MiniPlayerPresenter;
import com.telmezo.custom.miniplayer.MiniPlayerPresenter_MembersInjector;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.player.PlayerActivity_MembersInjector;
import com.telmezo.custom.player.PlayerCarouselPresenter;
import com.telmezo.custom.player.PlayerCarouselPresenter_MembersInjector;
import com.telmezo.custom.player.PlayerControlsPresenter;
import com.telmezo.custom.player.PlayerControlsPresenter_MembersInjector;
import com.telmezo.custom.player.PlayerEpisodeImagePresenter;
import com.telmezo.custom.player.PlayerEpisodeImagePresenter_MembersInjector;
import com.telmezo.custom.player.chat.ChatActivity;
import com.telmezo.custom.player.chat.ChatActivity_MembersInjector;
import com.telmezo.custom.player.chat.ChatMessagesAdapter;
import com.telmezo.custom.player.chat.ChatMessagesAdapter_MembersInjector;
import com.telmezo.custom.player.chat.ChatMessagesPager;
import com.telmezo.custom.player.chat.ChatMessagesPager_MembersInjector;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.custom.system.SystemNotificationsService_MembersInjector;
import com.telmezo.custom.system.modules.BaseSystemNotificationModule;
import com.telmezo.custom.system.modules.PlaybackSystemNotificationModule;
import com.telmezo.custom.system.modules.PlaybackSystemNotificationModule_MembersInjector;
import com.telmezo.custom.tos.AcceptTosUpdateActivity;
import com.telmezo.custom.tos.AcceptTosUpdateActivity_MembersInjector;
import com.telmezo.custom.tos.AcceptTosUpdatePresenter;
import com.telmezo.custom.tos.AcceptTosUpdatePresenter_MembersInjector;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * Hand-written injection component (no Dagger processor runs). Each inject(X) hands the app's
 * singletons to X's members injector, in the order that injector declares its providers. Every
 * provider returns the same instance on each call, so hidden BaseActivity fields and the
 * subclasses' own fields hold the same objects.
 */
public class AppComponent {
    /**
     * Providers rather than plain fields, since each members injector's create takes Provider
     * arguments; each wraps one fixed instance, so no inject call ever builds a new object.
     */
    private final Provider<EventBus> _bus;
    private final Provider<DataManager> _dataManager;
    private final Provider<UserManager> _userManager;
    private final Provider<PlaybackManager> _playbackManager;
    private final Provider<GoogleAnalyticsManager> _analyticsManager;
    private final Provider<CustomAppConfig> _config;
    private final Provider<CustomAppSupportManager> _supportManager;
    private final Provider<ImageLoader> _imageLoader;
    private final Provider<PlaybackMediaSessionManager> _mediaSessionManager;
    private final Provider<EpisodeChaptersManager> _chaptersManager;
    private final Provider<EpisodeManager> _episodeManager;
    private final Provider<EpisodeRepository> _episodeRepository;
    private final Provider<ApiClient> _apiClient;

    /**
     * Every argument has its own type, so passing two in the wrong order fails to compile;
     * Application passes them in this order once all its singletons exist.
     */
    public AppComponent(
            EventBus bus,
            DataManager dataManager,
            UserManager userManager,
            PlaybackManager playbackManager,
            GoogleAnalyticsManager analyticsManager,
            CustomAppConfig config,
            CustomAppSupportManager supportManager,
            ImageLoader imageLoader,
            PlaybackMediaSessionManager mediaSessionManager,
            EpisodeChaptersManager chaptersManager,
            EpisodeManager episodeManager,
            EpisodeRepository episodeRepository,
            ApiClient apiClient) {
        // Each instance is wrapped once here, and the same provider object is shared by every
        // inject call below.
        _bus = InstanceFactory.create(bus);
        _dataManager = InstanceFactory.create(dataManager);
        _userManager = InstanceFactory.create(userManager);
        _playbackManager = InstanceFactory.create(playbackManager);
        _analyticsManager = InstanceFactory.create(analyticsManager);
        _config = InstanceFactory.create(config);
        _supportManager = InstanceFactory.create(supportManager);
        _imageLoader = InstanceFactory.create(imageLoader);
        _mediaSessionManager = InstanceFactory.create(mediaSessionManager);
        _chaptersManager = InstanceFactory.create(chaptersManager);
        _episodeManager = InstanceFactory.create(episodeManager);
        _episodeRepository = InstanceFactory.create(episodeRepository);
        _apiClient = InstanceFactory.create(apiClient);
    }

    // Screens

    public void inject(LoadingActivity activity) {
        // Activity injectors take the five BaseActivity field providers first (bus, data manager,
        // user manager, playback manager, analytics manager), as MainActivity's injector shows,
        // then the screen's own extras; this screen gets none.
        LoadingActivity_MembersInjector.create(_bus, _dataManager, _userManager, _playbackManager, _analyticsManager)
            .injectMembers(activity);
    }

    public void inject(ExpiredActivity activity) {
        // The expired screen adds the app config.
        ExpiredActivity_MembersInjector.create(_bus, _dataManager, _userManager, _playbackManager, _analyticsManager, _config)
            .injectMembers(activity);
    }

    public void inject(MainActivity activity) {
        // MainActivity's one extra is the API client it pages episodes through.
        MainActivity_MembersInjector.create(_bus, _dataManager, _userManager, _playbackManager, _analyticsManager, _apiClient)
            .injectMembers(activity);
    }

    public void inject(PlayerActivity activity) {
        // The player screen, like the splash screen, gets only the base five.
        PlayerActivity_MembersInjector.create(_bus, _dataManager, _userManager, _playbackManager, _analyticsManager)
            .injectMembers(activity);
    }

    public void inject(ChatActivity activity) {
        // The chat screen adds both the API client and the episode manager, seven providers in
        // all.
        ChatActivity_MembersInjector.create(_bus, _dataManager, _userManager, _playbackManager, _analyticsManager, _apiClient, _episodeManager)
            .injectMembers(activity);
    }

    public void inject(AcceptTosUpdateActivity activity) {
        // The terms screen adds the support manager.
        AcceptTosUpdateActivity_MembersInjector.create(_bus, _dataManager, _userManager, _playbackManager, _analyticsManager, _supportManager)
            .injectMembers(activity);
    }

    // Presenters, adapters, pagers

    public void inject(MiniPlayerPresenter presenter) {
        // Presenter injectors take no BaseActivity fields, and their argument order follows each
        // injector's create, not the field order here; this one starts with the playback manager.
        MiniPlayerPresenter_MembersInjector.create(_playbackManager, _bus, _imageLoader, _dataManager)
            .injectMembers(presenter);
    }

    public void inject(PlayerCarouselPresenter presenter) {
        // The carousel presenter takes the chapters manager but no image loader; the episode image
        // presenter below takes both.
        PlayerCarouselPresenter_MembersInjector.create(_playbackManager, _bus, _chaptersManager)
            .injectMembers(presenter);
    }

    public void inject(PlayerEpisodeImagePresenter presenter) {
        PlayerEpisodeImagePresenter_MembersInjector.create(_bus, _imageLoader, _playbackManager, _chaptersManager, _dataManager)
            .injectMembers(presenter);
    }

    public void inject(PlayerControlsPresenter presenter) {
        PlayerControlsPresenter_MembersInjector.create(_playbackManager, _bus, _userManager, _episodeManager, _chaptersManager)
            .injectMembers(presenter);
    }

    public void inject(AcceptTosUpdatePresenter presenter) {
        // The terms presenter needs only the user manager, unlike its activity, which gets the
        // full base set plus the support manager.
        AcceptTosUpdatePresenter_MembersInjector.create(_userManager)
            .injectMembers(presenter);
    }

    public void inject(ChatMessagesAdapter adapter) {
        ChatMessagesAdapter_MembersInjector.create(_imageLoader, _userManager, _episodeManager, _dataManager, _analyticsManager)
            .injectMembers(adapter);
    }

    public void inject(ChatMessagesPager pager) {
        // The chat pager's one dependency is the episode repository, the same instance Application
        // hands to the playback manager and the chapters manager.
        ChatMessagesPager_MembersInjector.create(_episodeRepository)
            .injectMembers(pager);
    }

    // Notifications

    public void inject(SystemNotificationsService service) {
        // The service gets only the image loader; notification modules are injected separately,
        // through the two overloads below.
        SystemNotificationsService_MembersInjector.create(_imageLoader)
            .injectMembers(service);
    }

    /**
     * The base module has no injected fields; the playback module injects itself again through
     * the overload below.
     */
    public void inject(BaseSystemNotificationModule module) {
    }

    public void inject(PlaybackSystemNotificationModule module) {
        // Java picks the overload from the argument's declared type, so a
        // PlaybackSystemNotificationModule held in a BaseSystemNotificationModule variable reaches
        // the empty overload above and gets none of these five fields.
        PlaybackSystemNotificationModule_MembersInjector.create(_bus, _playbackManager, _mediaSessionManager, _imageLoader, _dataManager)
            .injectMembers(module);
    }
}
