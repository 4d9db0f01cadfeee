package com.telmezo.custom.config;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.config.AppConfig;

/**
 * Settings of this custom app, read from res/values/config.xml. Secrets are left unset: nothing in
 * this program reads one.
 */
public class CustomAppConfig extends AppConfig {

    /**
     * System properties that point the app at other servers, such as the stand-ins on a loopback
     * port, without another build. Values carry no trailing "/".
     */
    public static final String PROPERTY_API_BASE_URL = "telmezo.api.base_url";
    public static final String PROPERTY_ADS_BASE_URL = "telmezo.ads.base_url";

    public CustomAppConfig(Context context) {
        Resources res = context.getResources();

        setAppPackageName(res.getString(R.string.config_store_package));
        setAppCodename(res.getString(R.string.config_codename));
        setAppVersion(res.getString(R.string.config_version));
        setAppBuildNumber(res.getString(R.string.config_build_number));
        setApiAppId(res.getString(R.string.config_app_id));
        setApiBaseUrl(_override(PROPERTY_API_BASE_URL, res.getString(R.string.config_api_base_url)));
        setAdsBaseUrl(_override(PROPERTY_ADS_BASE_URL, res.getString(R.string.config_ads_base_url)));
        setWwwBaseUrl(res.getString(R.string.config_www_base_url));
        setGoogleAnalytics(res.getString(R.string.config_ga_tracking_id), res.getBoolean(R.bool.config_analytics_enabled));
    }

    private static String _override(String property, String defaultValue) {
        String value = System.getProperty(property);
        return value != null && !value.isEmpty() ? value : defaultValue;
    }

    /**
     * The codename tells this custom app apart from the other Telmezo apps in tracking.
     */
    @Override
    public String getReferrer() {
        return getAppCodename();
    }

    @Override
    protected String _createDefaultUserAgent() {
        return "Telmezo/" + getAppVersion()
            + " (" + getAppCodename() + "; build " + getAppBuildNumber()
            + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
