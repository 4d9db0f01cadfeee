package com.telmezo.data.config;

import com.telmezo.data.util.StringUtil;

/**
 * Holds build and service settings. Setters return the caller's subclass type so chains keep
 * going; subclasses supply the referrer and the default user agent.
 */
public abstract class AppConfig {

	// The package name of the app
	private String _storeAppId;

	// The codename of the app
	private String _appCodename;

	// The current app version name
	private String _appVersion;

	// The current app version code
	private String _appBuildNumber;

	// The app build release date
	private String _appReleaseDate;

	/**
	 * The api base url, app id and app secret
	 */
	private String _apiBaseUrl;
	private String _apiAppId;
	private String _apiAppSecret; // Obfuscated


	/**
	 * Base URL of the Ads server.
	 */
	private String _adsBaseUrl;

	/**
	 * Base URL of the Web interface
	 */
	private String _wwwBaseUrl;

	/**
	 * Device type
	 */
	private String _deviceType;

	/**
	 * Pusher app key.
	 */
	private String _pusherAppKey;


	/**
	 * Hockey ID.
	 */
	private String _hockeyAppId;
	private boolean _hockeyAppCrashEnabled;
	private boolean _hockeyAppUpdateEnabled;


	/**
	 * Facebook app ID.
	 */
	private String _facebookAppId;
	private boolean _facebookEventsEnabled;

	/**
	 * Twitter consumer key and secret.
	 */
	private String _twitterConsumerKey;
	private String _twitterConsumerSecret; // Obfuscated

	/**
	 * Google client ID.
	 */
	private String _googleClientId;

	/**
	 * GA tracking ID.
	 */
	private String _gaTrackingId;
	private boolean _analyticsEnabled;
	private boolean _firebaseEventsEnabled;

	/**
	 * Global user agent.
	 */
	private String _userAgent;


	/**
	 * Constructor.
	 * 
	 * @param appPackageName
	 * @param appCodename
	 * @param appVersion
	 * @param appBuildNumber
	 * @param appReleaseDate
	 * @param apiAppId
	 * @param apiAppSecret 
	 * @param apiBaseUrl 
	 * @param wwwBaseUrl
	 * @param adsBaseUrl
	 * @param pusherAppKey 
	 * @param hockeyAppId
	 * @param hockeyAppCrashEnabled
	 * @param hockeyAppUpdateEnabled 
	 * @param facebookAppId 
	 * @param facebookEventsEnabled 
	 * @param googleClientId
	 * @param twitterConsumerKey 
	 * @param twitterConsumerSecret  
	 * @param googleTrackingId
	 * @param analyticsEnabled
	 * @param deviceType
	 * @param firebaseEventsEnabled
	 */
	@Deprecated
	public AppConfig(
	    String appPackageName,
	    String appCodename,
	    String appVersion,
	    String appBuildNumber,
	    String appReleaseDate,
	    String apiAppId,
		String apiAppSecret,
		String apiBaseUrl,
		String wwwBaseUrl,
		String adsBaseUrl,
		String pusherAppKey,
		String hockeyAppId,
		boolean hockeyAppCrashEnabled,
	    boolean hockeyAppUpdateEnabled,
	    String facebookAppId,
	    boolean facebookEventsEnabled,
	    String googleClientId,
		String twitterConsumerKey,
		String twitterConsumerSecret,
	    String googleTrackingId,
	    boolean analyticsEnabled,
	    String deviceType,
	    boolean firebaseEventsEnabled
	) {
		// Runs the empty constructor, then sets every field through the same setters a chain would
		// use. Each setter writes only its own fields, so the order of the chain does not matter.
		this();

		// Set properties
		setAppPackageName(appPackageName)
		    .setAppCodename(appCodename)
		    .setAppVersion(appVersion)
		    .setAppBuildNumber(appBuildNumber)
		    .setAppReleaseDate(appReleaseDate)
		    .setApiAppId(apiAppId)
		    .setApiAppSecret(apiAppSecret)
		    .setApiBaseUrl(apiBaseUrl)
		    .setWwwBaseUrl(wwwBaseUrl)
		    .setAdsBaseUrl(adsBaseUrl)
		    .setPusherAppKey(pusherAppKey)
		    .setHockeyApp(hockeyAppId, hockeyAppCrashEnabled, hockeyAppUpdateEnabled)
		    .setFacebookAppId(facebookAppId)
		    .setFacebookEventsEnabled(facebookEventsEnabled)
		    .setGoogleClientId(googleClientId)
		    .setTwitterConsumer(twitterConsumerKey, twitterConsumerSecret)
		    .setGoogleAnalytics(googleTrackingId, analyticsEnabled)
		    .setDeviceType(deviceType)
		    .setFirebaseEventsEnabled(firebaseEventsEnabled)
		;
	}

	/**
	 * Default constructor.
	 */
	public AppConfig() {
	}

	/**
	 * Set the app store id.
	 * 
	 * @param appPackageName
	 * @return current instance
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setAppPackageName(String appPackageName) {
		// T is inferred from where the result is assigned, and the cast is unchecked here.
		// Assigning to a subclass this object is not fails with ClassCastException at the caller,
		// not inside this method.
		_storeAppId = appPackageName;
		return (T) this;
	}

	/**
	 * Return the app store id (package name).
	 * 
	 * @return store package name
	 */
	public String getAppPackageName() {
		// The package name is stored in the store app id field; both names refer to one value.
		return _storeAppId;
	}

	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setApiAppId(String apiAppId) {
		_apiAppId = apiAppId;
		return (T) this;
	}

	/**
	 * Return the api app ID.
	 * 
	 * @return api app id
	 */
	public String getApiAppId() {
		return _apiAppId;
	}

	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setApiAppSecret(String appSecret) {
		// Stored as given; getApiAppSecret decodes it through StringUtil, so this setter expects
		// the encoded form.
		_apiAppSecret = appSecret;
		return (T) this;
	}

	/**
	 * Return the api app secret.
	 * 
	 * @return api app secret
	 */
	public String getApiAppSecret() {
		return StringUtil.deobfuscate(_apiAppSecret);
	}

	/**
	 * Set the application codename
	 * 
	 * @param appCodename
	 * @return Current instance
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setAppCodename(String appCodename) {
		_appCodename = appCodename;
		return (T) this;
	}

	/**
	 * Return the application codename
	 * 
	 * @return 
	 */
	public String getAppCodename() {
		return _appCodename;
	}

	/**
	 * Set the application version
	 * 
	 * @param appVersion
	 * @return Current instance
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setAppVersion(String appVersion) {
		_appVersion = appVersion;
		return (T) this;
	}

	/**
	 * Return the application version
	 * 
	 * @return 
	 */
	public String getAppVersion() {
		return _appVersion;
	}

	/**
	 * Set the application version code
	 * 
	 * @param appBuild
	 * @return Current instance
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setAppBuildNumber(String appBuild) {
		_appBuildNumber = appBuild;
		return (T) this;
	}

	/**
	 * Return the application version code
	 * 
	 * @return 
	 */
	public String getAppBuildNumber() {
		return _appBuildNumber;
	}

	/**
	 * Set the application release date
	 * 
	 * @param appReleaseDate
	 * @return Current instance
	 */
	@SuppressWarnings("unchecked")
	public <T extends AppConfig> T setAppReleaseDate(String appReleaseDate) {
		_appReleaseDate = appReleaseDate;
		return (T) this;
	}

	/**
	 * Return the application release date
	 * 
	 * @return 
	 */
	public String getAppReleaseDate() {
		return _appReleaseDate;
	}

	/**
	 * Set the api base url.
	 * 
	 * @param url
	 * @return
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setApiBaseUrl(String url) {
		_apiBaseUrl = url;
		return (T) this;
	}

	/**
	 * Return the api base url.
	 * 
	 * @return
	 */
	public String getApiBaseUrl() {
		return _apiBaseUrl;
	}

	/**
	 * Set the ads base url.
	 * 
	 * @param url
	 * @return
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setAdsBaseUrl(String url) {
		_adsBaseUrl = url;
		return (T) this;
	}

	/**
	 * Return the ads base url.
	 * 
	 * @return
	 */
	public String getAdsBaseUrl() {
		return _adsBaseUrl;
	}

	/**
	 * Set the www base url.
	 * 
	 * @param url
	 * @return
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setWwwBaseUrl(String url) {
		_wwwBaseUrl = url;
		return (T) this;
	}

	/**
	 * Return the www base url.
	 * 
	 * @return String
	 */
	public String getWwwBaseUrl() {
		return _wwwBaseUrl;
	}

	/**
	 * Set the pusher app key.
	 * 
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setPusherAppKey(String key) {
		_pusherAppKey = key;
		return (T) this;
	}

	/**
	 * Return the pusher app key.
	 * 
	 * @return String
	 */
	public String getPusherAppKey() {
		return _pusherAppKey;
	}

	/**
	 * Set hockeyapp params.
	 * 
	 * @param hockeyAppId
	 * @param crashEnabled
	 * @param updateEnabled
	 * @return 
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setHockeyApp(String hockeyAppId, boolean crashEnabled, boolean updateEnabled) {
		// Sets the id and both flags together; no other setter changes either flag.
		_hockeyAppId = hockeyAppId;
		_hockeyAppCrashEnabled = crashEnabled;
		_hockeyAppUpdateEnabled = updateEnabled;
		return (T) this;
	}

	/**
	 * Return the hockey app id.
	 * 
	 * @return hockey app id
	 */
	public String getHockeyAppId() {
		return _hockeyAppId;
	}

	/**
	 * Return if hockey app crash analytics is enabled.
	 * 
	 * @return boolean 
	 */
	public boolean isHockeyAppCrashEnabled() {
		return _hockeyAppCrashEnabled;
	}

	/**
	 * Set the facebook app id.
	 * 
	 * @param appId
	 * @return
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setFacebookAppId(String appId) {
		_facebookAppId = appId;
		return (T) this;
	}

	/**
	 * Enable/disable facebook events
	 * 
	 * @param enabled
	 * @return current instance
	 */
	@SuppressWarnings("unchecked")
	public <T extends AppConfig> T setFacebookEventsEnabled(boolean enabled) {
		_facebookEventsEnabled = enabled;
		return (T) this;
	}

	/**
	 * Set the twitter consumer keys.
	 * 
	 * @param consumerKey
	 * @param consumerSecret
	 * @return T
	 */
	@SuppressWarnings("unchecked")
	public <T extends AppConfig> T setTwitterConsumer(String consumerKey, String consumerSecret) {
		// Key and secret are set together. The secret must already be in the encoded form that
		// getTwitterConsumerSecret decodes.
		_twitterConsumerKey = consumerKey;
		_twitterConsumerSecret = consumerSecret;
		return (T) this;
	}

	/**
	 * Return the twitter consumer key.
	 * 
	 * @return String
	 */
	public String getTwitterConsumerKey() {
		return _twitterConsumerKey;
	}

	/**
	 * Return the twitter consumer secret.
	 * 
	 * @return String
	 */
	public String getTwitterConsumerSecret() {
		return StringUtil.deobfuscate(_twitterConsumerSecret);
	}

	/**
	 * Set the Google client id
	 * 
	 * @param clientId
	 */
	@SuppressWarnings("unchecked")
    public <T extends AppConfig> T setGoogleClientId(String clientId) {
		_googleClientId = clientId;
		return (T) this;
	}

	/**
	 * Set google analytics tracking id.
	 * 
	 * @param trackingId
	 * @param enabled
	 */
	@SuppressWarnings("unchecked")
	public <T extends AppConfig> T setGoogleAnalytics(String trackingId, boolean enabled) {
		// The tracking id and the analytics flag are always set together.
		_gaTrackingId = trackingId;
		_analyticsEnabled = enabled;
		return (T) this;
	}

	/**
	 * Return the google analyics tracking id.
	 * 
	 * @return String
	 */
	public String getGoogleAnalyticsTrackingId() {
		return _gaTrackingId;
	}

	/**
	 * Return the tracking referrer
	 * 
	 * @return String
	 */
	public abstract String getReferrer();

	/**
	 * Return the global user agent.
	 * 
	 * @return String 
	 */
	public String getUserAgent() {
		// The user agent has no setter: the subclass builds it on the first call and it is then
		// cached. If _createDefaultUserAgent returns null, it is built again on the next call.
		if (_userAgent == null) {
			_userAgent = _createDefaultUserAgent();
		}
		return _userAgent;
	}

	/**
	 * Enable/disable firebase events
	 *
	 * @param enabled
	 */
	@SuppressWarnings("unchecked")
	public <T extends AppConfig> T setFirebaseEventsEnabled(boolean enabled) {
		_firebaseEventsEnabled = enabled;
		return (T) this;
	}

	/**
	 * Set device type
	 *
	 * @param deviceType
	 */
	@SuppressWarnings("unchecked")
	public <T extends AppConfig> T setDeviceType(String deviceType) {
		_deviceType = deviceType;
		return (T) this;
	}

	/**
	 * Return device type
	 *
	 * @return
	 */
	public String getDeviceType() {
		return _deviceType;
	}

	/**
	 * Create a default "User-Agent" value
	 * 
	 * @return String 
	 */
	protected abstract String _createDefaultUserAgent();
}
