/*
 * Dagger members injector that fills AcceptTosUpdateActivity's fields from six providers supplied
 * through create or the constructor. injectMembers first fills the BaseActivity fields: four
 * through BaseActivity_MembersInjector helpers, plus the data manager by direct assignment. It
 * then assigns the activity's own four @Inject fields. Calling it with null throws
 * NullPointerException before any field is touched.
 */
package com.telmezo.custom.tos;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseActivity_MembersInjector;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AcceptTosUpdateActivity_MembersInjector implements MembersInjector<AcceptTosUpdateActivity> {
    private final Provider<EventBus> _busProvider;
    private final Provider<DataManager> _dataManagerProvider;
    private final Provider<UserManager> _userManagerProvider;
    private final Provider<PlaybackManager> _playbackManagerProvider;
    private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;
    private final Provider<CustomAppSupportManager> _supportManagerProvider;

    public AcceptTosUpdateActivity_MembersInjector(
            Provider<EventBus> busProvider,
            Provider<DataManager> dataManagerProvider,
            Provider<UserManager> userManagerProvider,
            Provider<PlaybackManager> playbackManagerProvider,
            Provider<GoogleAnalyticsManager> analyticsManagerProvider,
            Provider<CustomAppSupportManager> supportManagerProvider) {
        this._busProvider = busProvider;
        this._dataManagerProvider = dataManagerProvider;
        this._userManagerProvider = userManagerProvider;
        this._playbackManagerProvider = playbackManagerProvider;
        this._analyticsManagerProvider = analyticsManagerProvider;
        this._supportManagerProvider = supportManagerProvider;
    }

    /**
     * Static factory that only forwards the providers to the constructor, so every injectMembers
     * call on the returned injector uses these same providers.
     */
    public static MembersInjector<AcceptTosUpdateActivity> create(
            Provider<EventBus> busProvider,
            Provider<DataManager> dataManagerProvider,
            Provider<UserManager> userManagerProvider,
            Provider<PlaybackManager> playbackManagerProvider,
            Provider<GoogleAnalyticsManager> analyticsManagerProvider,
            Provider<CustomAppSupportManager> supportManagerProvider) {
        return new AcceptTosUpdateActivity_MembersInjector(
                busProvider,
                dataManagerProvider,
                userManagerProvider,
                playbackManagerProvider,
                analyticsManagerProvider,
                supportManagerProvider);
    }

    @Override
    public void injectMembers(AcceptTosUpdateActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-class fields go first. The cast in the next statement is needed because
        // AcceptTosUpdateActivity declares its own _dataManager, which hides the BaseActivity
        // field of the same name, so both fields must be set separately.
        BaseActivity_MembersInjector.inject_bus(instance, _busProvider);
        ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
        BaseActivity_MembersInjector.inject_userManager(instance, _userManagerProvider);
        BaseActivity_MembersInjector.inject_playbackManager(instance, _playbackManagerProvider);
        BaseActivity_MembersInjector.inject_analyticsManager(instance, _analyticsManagerProvider);
        // These get() calls are separate from the ones made for the base fields. _bus,
        // _userManager and _dataManager here are the subclass fields that the activity's onCreate
        // and menu code read.
        instance._bus = _busProvider.get();
        instance._userManager = _userManagerProvider.get();
        instance._dataManager = _dataManagerProvider.get();
        instance._supportManager = _supportManagerProvider.get();
    }
}
