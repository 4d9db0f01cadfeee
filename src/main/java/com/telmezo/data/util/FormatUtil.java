package com.telmezo.data.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.LoggerFactory;

public class FormatUtil {

	/**
	 * Time relative to now, like "5 minutes ago", in the device language.
	 */
	public static CharSequence formatTimeAgo(Context context, long epochMillis) {
		return DateUtils.getRelativeTimeSpanString(epochMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * Parse an ISO-8601 UTC timestamp like "2026-11-02T10:00:00Z"; null for a null or unreadable
	 * value.
	 */
	public static Date parseISODateTimeUTC(String value) {
		if (value == null) {
			return null;
		}

		// SimpleDateFormat is not thread safe, so each call gets its own.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			return format.parse(value);
		} catch (ParseException e) {
			LoggerFactory.getLogger(FormatUtil.class).warn("Unable to parse date: " + value);

			return null;
		}
	}

	/**
	 * Playback time: "m:ss" below one hour, "h:mm:ss" from one hour. Negative values show as 0:00.
	 */
	public static String formatTime(long ms) {
		long totalSeconds = Math.max(0L, ms) / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;

		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}

		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

}
