/*
 * Wraps one ad tracking event as a queue Job: execute sends it through AdsRepository.trackEvent,
 * and toPayload and fromPayload store and rebuild it as JSON under the keys "identifier" and
 * "event".
 */
package com.telmezo.data.ads.jobs;

import com.telmezo.data.ads.AdsRepository;
import com.telmezo.data.models.AudioAdEventTracking;
import com.telmezo.data.parsers.AudioAdEventTrackingJsonParser;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.util.MD5Util;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioAdReportEvent extends Job {
  private static final Logger LOGGER = LoggerFactory.getLogger(AudioAdReportEvent.class);
  private final AdsRepository _repository;
  private final String _identifier;
  private final AudioAdEventTracking _event;

  public AudioAdReportEvent (AdsRepository repository, String identifier, AudioAdEventTracking event) {
    super(null, null);

    _repository = repository;
    _identifier = identifier;
    _event = event;
  }

  @Override
  public Observable execute () {
    return _repository.trackEvent(_event);
  }

  @Override
  public Observable undo () {
    // Nothing is reversed; undo completes at once without emitting anything.
    return Observable.empty();
  }

  @Override
  public boolean shouldRetry (Throwable throwable) {
    return _isApiRecoverableError(throwable);
  }

  @Override
  public String getName () {
    return "event";
  }

  @Override
  public String getOppositeName () {
    return null;
  }

  @Override
  public String getKey () {
    // Two jobs with the same identifier and tracking URL share a key; for example, identifier
    // "ad7" gives "ad7_" followed by the MD5 hash of the URL.
    return _identifier + "_" + MD5Util.generateHash(_event.getUrl());
  }

  @Override
  public JSONObject toPayload () {
    try {
      JSONObject o = new JSONObject();

      o.put("identifier", _identifier);
      o.put("event", AudioAdEventTrackingJsonParser.ENCODER.encode(_event));

      return o;
    } catch (JSONException exception) {
      // A failed encode returns null instead of throwing, so the caller receives no payload.
      LOGGER.error("Error while saving to json payload: " + exception.getMessage(), exception);

      return null;
    }
  }

  public static AudioAdReportEvent fromPayload (AdsRepository repository, JSONObject payload) {
    try {
      // A missing "identifier" or "event" key makes getString or getJSONObject throw
      // JSONException, which leads to a null return, so callers must handle null.
      return new AudioAdReportEvent(
        repository,
        payload.getString("identifier"),
        AudioAdEventTrackingJsonParser.DECODER.decode(payload.getJSONObject("event"))
      );
    } catch (JSONException exception) {
      LOGGER.error("Error while creating from json payload: " + exception.getMessage(), exception);

      return null;
    }
  }
}
