/*
 * Static helpers that read typed values from any JSONObject, with a default in place of an
 * exception. Most readers check has(key) first and then read inside a try. The array and object
 * readers first read the value as a string, so a blank or "null" text gives an empty array or
 * null. The put and index helpers log failures through ErrorLogger.
 */
package com.bralarel.lib.common;

import com.bralarel.lib.print.OrderManager;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtilEx {
	/**
	 * Blank text, or "null" in any case with surrounding spaces, gives a new empty array.
	 * Otherwise the real array is read, and any failure also gives an empty array.
	 */
	public static JSONArray getJSONArray(JSONObject jsonObj, String key) {
		JSONArray result;
		try {
			String strResult = getString(jsonObj, key, "");
			if (OrderManager.isBlank(strResult)) {
				result = new JSONArray();
			} else {
				if ("null".equals(strResult.toLowerCase().trim())) {
					result = new JSONArray();
				} else {
					result = jsonObj.getJSONArray(key);
				}
			}
		} catch (Exception e) {
			result = new JSONArray();
		}
		return result;
	}

	/**
	 * This follows the same checks as getJSONArray, but a blank, "null" or unreadable value yields
	 * null, not an empty object.
	 */
	public static JSONObject getJSONObject(JSONObject jsonObj, String key) {
		JSONObject result = null;
		try {
			String strVal = getString(jsonObj, key, "");
			if (OrderManager.isBlank(strVal)) {
				result = null;
			} else {
				if ("null".equals(strVal.toLowerCase().trim())) {
					result = null;
				} else {
					result = jsonObj.getJSONObject(key);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * jsonObj must be non-null, because has() sits outside the try. Inside the try, a failed read
	 * keeps defVal.
	 */
	public static String getString(JSONObject jsonObj, String key, String defVal) {
		String result = defVal;
		if (jsonObj.has(key)) {
			try {
				result = jsonObj.getString(key);
				if ("null".equals(result.toLowerCase().trim())) {

				}
			} catch (Exception ex) {
			}
		}
		return result;
	}

	public static int getInt(JSONObject jsonObj, String key, int defVal) {
		int result = defVal;
		if (jsonObj.has(key)) {
			try {
				result = jsonObj.getInt(key);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	public static double getDouble(JSONObject jsonObj, String key, double defVal) {
		double result = defVal;
		if (jsonObj.has(key)) {
			try {
				result = jsonObj.getDouble(key);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	/**
	 * The value is read as a double and converted with BigDecimal.valueOf, which uses the double's
	 * shortest string form. For example, 0.1 gives 0.1 and 2 gives 2.0, with scale 1.
	 */
	public static BigDecimal getBigDecimal(JSONObject jsonObj, String key, BigDecimal defVal) {
		BigDecimal result = defVal;
		if (jsonObj.has(key)) {
			try {
				result = BigDecimal.valueOf(jsonObj.getDouble(key));
			} catch (Exception ex) {
			}
		}
		return result;
	}

	public static boolean getBoolean(JSONObject jsonObj, String key, boolean defVal) {
		boolean result = defVal;
		if (jsonObj.has(key)) {
			try {
				result = jsonObj.getBoolean(key);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	public static long getLong(JSONObject jsonObj, String key, long defVal) {
		long result = defVal;
		if (jsonObj.has(key)) {
			try {
				result = jsonObj.getLong(key);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	public static Object get(JSONObject jsonObj, String key, Object defVal) {
		Object result = defVal;
		if (jsonObj.has(key)) {
			try {
				result = jsonObj.get(key);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	/**
	 * The value is written into jsonObj in place. A failure, such as a null key, is logged and not
	 * thrown.
	 */
	public static void put(JSONObject jsonObj, String key, Object val) {
		try {
			jsonObj.put(key, val);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
	}

	/**
	 * An index out of range, or any other read failure, is logged and returns "".
	 */
	public static String getStrVaiByIdx(JSONArray ary, int i) {
		String result = "";
		try {
			result = ary.getString(i);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return result;
	}

	/**
	 * A failed read is logged and returns null rather than throwing.
	 */
	public static JSONObject getJSONObjectByIdx(JSONArray ary, int i) {
		JSONObject result = null;
		try {
			result = ary.getJSONObject(i);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return result;
	}
}
