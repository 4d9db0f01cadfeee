package com.telmezo.data.util;

import java.util.HashMap;
import java.util.Map;

public class ObjectUtil {

	/**
	 * Null-safe equals: two nulls are equal, a null never equals a non-null.
	 */
	public static boolean safeEquals(Object a, Object b) {
		if (a == null) {
			return b == null;
		}

		return a.equals(b);
	}

	/**
	 * Build a map from key, value, key, value... Values are turned into strings; null values are
	 * kept as null.
	 */
	public static HashMap<String, String> mapStrings(Object... keyValuePairs) {
		HashMap<String, String> map = new HashMap<>();

		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			Object value = keyValuePairs[i + 1];

			map.put(String.valueOf(keyValuePairs[i]), value != null ? String.valueOf(value) : null);
		}

		return map;
	}

	/**
	 * Merge maps into a new one; later maps override earlier keys and null maps are skipped. The
	 * inputs are never changed, since callers reuse them (UrlUtil.buildUrl consumes the map it gets).
	 */
	@SafeVarargs
	public static HashMap<String, String> merge(Map<String, String>... maps) {
		HashMap<String, String> merged = new HashMap<>();

		for (Map<String, String> map : maps) {
			if (map != null) {
				merged.putAll(map);
			}
		}

		return merged;
	}

}
