package com.bralarel.lib.util;

import com.google.gson.Gson;

/**
 * Gson helpers: an object to JSON text and JSON text back to an object of the given class.
 */
public class JsonUtil {

	/**
	 * A new Gson on each call, with default settings, so null fields are not written.
	 */
	public static String toJson(Object obj) {
		return new Gson().toJson(obj);
	}

	public static <T> T simpleFromJson(String json, Class<T> classOfT) {
		return new Gson().fromJson(json, classOfT);
	}
}
