/*
 * Extends JSONObject so that writes never throw and reads can fall back to a default. The write
 * methods and the two object and array getters catch any exception, log its stack trace through
 * ErrorLogger and return a fallback. The getters that take a default catch silently and return
 * that default.
 */
package com.bralarel.lib.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectEx extends JSONObject {
	public JSONObjectEx() {

	}

	/**
	 * Copies by serializing to text and parsing it back, so the copy shares no nested objects with
	 * jobj. It throws JSONException if the text can't be parsed.
	 */
	public JSONObjectEx(JSONObject jobj) throws JSONException {
		super(jobj.toString());
	}

	/**
	 * The caught exception is only logged, and this is returned, so chained puts keep going. A
	 * null key is one input that makes put fail.
	 */
	@Override
	public JSONObject put(String key, Object value) {
		JSONObject result = this;
		try {
			result = super.put(key, value);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return result;
	}

	/**
	 * The typed overloads follow the same rule: a failure is logged and this is returned.
	 */
	public JSONObject put(String key, boolean value) {
		JSONObject result = this;
		try {
			result = super.put(key, value);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return result;
	}

	public JSONObject put(String key, double value) {
		JSONObject result = this;
		try {
			result = super.put(key, value);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return result;
	}

	public JSONObject put(String key, int value) {
		JSONObject result = this;
		try {
			result = super.put(key, value);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return result;
	}

	public JSONObject put(String key, long value) {
		JSONObject result = this;
		try {
			result = super.put(key, value);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return result;
	}

	/**
	 * Delegates to super.put rather than super.putOpt, and logs any failure instead of throwing.
	 */
	public JSONObject putOpt(String key, Object value) {
		JSONObject result = this;
		try {
			result = super.put(key, value);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return result;
	}

	/**
	 * A missing key or a value of another type is logged and yields a new empty array, never null.
	 */
	public JSONArray getJSONArray(String key) {
		JSONArray result;
		try {
			result = super.getJSONArray(key);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			result = new JSONArray();
		}
		return result;
	}

	/**
	 * Unlike getJSONArray, a failure here is logged and returns null, so callers must check for
	 * it.
	 */
	public JSONObject getJSONObject(String key) {
		JSONObject result = null;
		try {
			result = super.getJSONObject(key);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return result;
	}

	/**
	 * A missing key or an unconvertible value returns defVal with nothing logged. org.json coerces
	 * where it can, so a stored "12" reads as 12 through getInt.
	 */
	public String getString(String key, String defVal) {
		String result = defVal;
		try {
			result = super.getString(key);
		} catch (Exception e) {
		}
		return result;
	}

	public int getInt(String key, int defVal) {
		int result = defVal;
		try {
			result = super.getInt(key);
		} catch (Exception e) {
		}
		return result;
	}

	public double getDouble(String key, double defVal) {
		double result = defVal;
		try {
			result = super.getDouble(key);
		} catch (Exception e) {
		}
		return result;
	}

	public boolean getBoolean(String key, boolean defVal) {
		boolean result = defVal;
		try {
			result = super.getBoolean(key);
		} catch (Exception e) {
		}
		return result;
	}

	public long getLong(String key, long defVal) {
		long result = defVal;
		try {
			result = super.getLong(key);
		} catch (Exception e) {
		}
		return result;
	}

	public Object get(String key, Object defVal) {
		Object result = defVal;
		try {
			result = super.get(key);
		} catch (Exception e) {
		}
		return result;
	}
}
