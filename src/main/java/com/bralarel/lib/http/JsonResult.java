/*
 * Wraps org.json's JSONObject so that reading a missing or mistyped key logs the stack trace and
 * returns a fallback instead of throwing. The fallbacks are null for objects and strings, -1 for
 * int and long, 0.0 for double, false for boolean and an empty array for arrays. Code, Detail and
 * PwdTime are remembered after their first read. Failed lookups of PwdTime and Pid, and of Port
 * for ints, are not logged. Only the constructor still throws, with JSONException on malformed
 * text.
 */
package com.bralarel.lib.http;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Safe JSONObject
public final class JsonResult extends JSONObject {
    /**
     * The cache fields start as null, which is how the getters tell that a value has not been read
     * yet.
     */
    private Integer cachedCode;
    private String cachedDetail;
    private String cachedPwdTime;

    public JsonResult(String jsonString) throws JSONException {
        super(jsonString);
    }

    public final int getCode() {
        // A missing Code is cached as -1, so later calls return -1 without looking the key up
        // again.
        if (cachedCode == null) {
            cachedCode = getInt("Code");
        }
        return cachedCode;
    }

    public final String getDetail() {
        // A missing Detail comes back as null and is therefore never cached, so each call repeats
        // the lookup.
        if (cachedDetail == null) {
            cachedDetail = getString("Detail");
        }
        return cachedDetail;
    }

    /**
     * The status of a LAN-mode reply (200 or 500); a missing key reads as -1.
     */
    public final int getStatusCode() {
        return getInt("StatusCode");
    }

    public final String getPwdTime() {
        if (cachedPwdTime == null) {
            cachedPwdTime = getString("PwdTime");
        }
        return cachedPwdTime;
    }

    public final Object get(String key) {
        try {
            return super.get(key);
        } catch (Exception e) {
            // Failures for PwdTime and Pid still return null but are not logged.
            if (!"PwdTime".equals(key) && !"Pid".equals(key)) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
        }
        return null;
    }

    public final boolean getBoolean(String key) {
        try {
            return super.getBoolean(key);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        return false;
    }

    public final double getDouble(String key) {
        try {
            return super.getDouble(key);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        return 0.0;
    }

    public final int getInt(String key) {
        try {
            return super.getInt(key);
        } catch (Exception e) {
            // A failed Port lookup still returns -1 but leaves no log entry.
            if (!"Port".equals(key)) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
        }
        return -1;
    }

    public final JSONArray getJSONArray(String key) {
        try {
            return super.getJSONArray(key);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        // Returns a new empty JSONArray rather than null.
        return new JSONArray();
    }

    public final JSONObject getJSONObject(String key) {
        try {
            return super.getJSONObject(key);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        return null;
    }

    public final long getLong(String key) {
        try {
            return super.getLong(key);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        // Uses the same -1 fallback as getInt, so a stored value of -1 reads the same as a missing
        // key.
        return -1;
    }

    public final String getString(String key) {
        try {
            return super.getString(key);
        } catch (Exception e) {
            if (!"PwdTime".equals(key) && !"Pid".equals(key)) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
        }
        return null;
    }
}
