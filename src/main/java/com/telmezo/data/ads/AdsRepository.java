/*
 * Builds ad-server requests and hands them to the injected AdsClient, which returns an Observable
 * for each call. Named routes such as "config" and "audio_ad" are passed as identifiers, while
 * event tracking passes the tracking URL itself as the route. Each request pairs query parameters
 * with a parser that turns the response into models.
 */
package com.telmezo.data.ads;

import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.models.AdConfig;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;
import com.telmezo.data.models.AudioAdEventTracking;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.AdConfigJsonParser;
import com.telmezo.data.parsers.AudioAdJsonParser;
import com.telmezo.data.util.DateUtil;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class AdsRepository {
  private final AdsClient _ads;

  public AdsRepository (AdsClient ads) {
    _ads = ads;
  }

  /**
   * Only client_country is added here; it is merged with the caller's extraParams through
   * ObjectUtil.merge.
   */
  public Observable<AdConfig> getConfig (String countryCode, HashMap<String, String> extraParams) {
    return _ads.request(new AdsClient.RequestBuilder<AdConfig>()
      .get()
      .route("config")
      .urlParams(ObjectUtil.merge(
        extraParams,
        ObjectUtil.mapStrings(
          "client_country", countryCode
        )
      ))
      .parser(new ApiResponseEntityParser<AdConfig>(AdConfigJsonParser.PARSER, "config")));
  }

  public Observable<List<AudioAd>> getAudioAds (User user, String appId, String deviceUUID, String androidAdId, String countryCode, HashMap<String, String> baseParams, HashMap<String, String> extraParams) {
    // With no user, or a user without a gender, client_gender is null and calculateAgeFromBirthday
    // receives null; a gender of "female" is sent as "f".
    HashMap<String, String> audioAdParams = ObjectUtil.mapStrings(
      "banner_sizes", AudioAdBanner.Size.MEDIUM_RECT.toString(),
      "banner_formats", "image",
      "client_country", countryCode,
      "client_gender", user != null && user.getGender() != null
        ? user.getGender().substring(0, 1)
        : null,
      "client_age", DateUtil.calculateAgeFromBirthday(
        user != null
          ? user.getBirthday()
          : null
      ),
      "client_uuid", deviceUUID,
      "client_android_ad_id", androidAdId,
      "client_app_id", appId
    );

    // baseParams, extraParams and the audio-ad parameters are merged in that argument order, and
    // the list parser is given the key "ads".
    return _ads.request(new AdsClient.RequestBuilder<List<AudioAd>>()
      .get()
      .route("audio_ad")
      .urlParams(ObjectUtil.merge(baseParams, extraParams, audioAdParams))
      .parser(new ApiResponseListParser<AudioAd>(AudioAdJsonParser.PARSER, "ads")));
  }

  /**
   * No parser is set, which matches the Void result; an event without a method is sent as POST.
   */
  public Observable<Void> trackEvent (AudioAdEventTracking event) {
    return _ads.request(new AdsClient.RequestBuilder<>()
      .method(event.getMethod() != null ? event.getMethod().toString() : "POST")
      .route(event.getUrl())
    );
  }
}
