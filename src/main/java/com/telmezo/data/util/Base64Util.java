package com.telmezo.data.util;

import android.util.Base64;

public class Base64Util {

	/**
	 * Without line wraps, as SerializationUtil decodes with NO_WRAP; null for null.
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}

		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

}
