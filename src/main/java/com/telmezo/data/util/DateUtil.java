package com.telmezo.data.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

	/**
	 * Age in whole years today for a birthday like "1990-05-01"; null for a missing or unreadable
	 * birthday.
	 */
	public static Integer calculateAgeFromBirthday(String birthday) {
		if (birthday == null) {
			return null;
		}

		Calendar birth = Calendar.getInstance();

		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			format.setLenient(false);
			birth.setTime(format.parse(birthday));
		} catch (ParseException e) {
			return null;
		}

		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);

		// Not yet this year's birthday
		if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}

		return age;
	}

}
