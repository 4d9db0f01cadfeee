package com.telmezo.data.util;

public class StringUtil {

	public static boolean isEmpty(CharSequence value) {
		return value == null || value.length() == 0;
	}

	/**
	 * No secret is encoded in this program, so the stored form is the value itself.
	 */
	public static String deobfuscate(String value) {
		return value;
	}

	/**
	 * Compare contents; null and the empty string are equivalent.
	 */
	public static boolean areEquivalentsStrings(CharSequence a, CharSequence b) {
		if (isEmpty(a) || isEmpty(b)) {
			return isEmpty(a) && isEmpty(b);
		}

		return a.toString().equals(b.toString());
	}

}
