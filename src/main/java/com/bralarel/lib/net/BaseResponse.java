/*
 * Wraps a parsed JSON response so that typed getters never throw: any lookup or conversion failure
 * is caught, its stack trace is sent to ErrorLogger, and a fallback is returned. The fallbacks are
 * null for get, getString and getJSONObject, -1 for getInt and getLong, false, 0.0, and an empty
 * JSONArray. Logging is suppressed for the keys PwdTime and Pid in get and getString, and for Port
 * in getInt. Code, Detail and PwdTime are read from the JSON on first access and cached, and their
 * setters replace the cached value.
 */
package com.bralarel.lib.net;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse extends JSONObject {


    /**
     * Only the constructor can throw, when the text does not parse as a JSON object.
     */
    public BaseResponse(String json) throws JSONException {
        super(json);
    }

    @Override
    public Object get(String name) {
        Object result = null;
        try {
            result = super.get(name);
        } catch (Exception e) {
            // A missing PwdTime or Pid is treated as optional, so it still returns null but leaves
            // no log entry.
            if (!"PwdTime".equals(name) && !"Pid".equals(name)) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
        }
        return result;
    }

    @Override
    public int getInt(String name) {
        int result = -1;
        try {
            result = super.getInt(name);
        } catch (Exception e) {
            // A missing Port yields -1 silently, while other keys are logged.
            if (!"Port".equals(name)) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
        }
        return result;
    }

    @Override
    public boolean getBoolean(String name) {
        boolean result = false;
        try {
            result = super.getBoolean(name);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        return result;
    }

    @Override
    public double getDouble(String name) {
        double result = 0.00;
        try {
            result = super.getDouble(name);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        return result;
    }

    @Override
    public JSONArray getJSONArray(String name) {
        JSONArray jo = null;
        try {
            jo = super.getJSONArray(name);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            // Callers get an empty array instead of null, so they can iterate without a null
            // check.
            jo = new JSONArray();
        }
        return jo;
    }

    @Override
    public JSONObject getJSONObject(String name) {
        JSONObject jo = null;
        try {
            jo = super.getJSONObject(name);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        return jo;
    }

    @Override
    public long getLong(String name) {
        long result = -1;
        try {
            result = super.getLong(name);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        return result;
    }

    @Override
    public String getString(String name) {
        String result = null;
        try {
            result = super.getString(name);
        } catch (Exception e) {
            if (!"PwdTime".equals(name) && !"Pid".equals(name)) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
        }
        return result;
    }

    private Integer code;

    public int getCode() {
        // The result is cached even when it is the -1 fallback for a missing Code, so later calls
        // do not re-read it; setCode(null) forces a re-read.
        if (code == null) {
            code = this.getInt("Code");
        }
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    private String detail;

    public String getDetail() {
        // A null fallback is not cached, so each call reads the JSON again until a value is found
        // or set.
        if (detail == null) {
            detail = this.getString("Detail");
        }
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    private String pwdTime;

    public void setPwdTime(String pwdTime) {
        this.pwdTime = pwdTime;
    }

    public String getPwdTime() {
        // A missing PwdTime re-reads silently on every call, because getString does not log that
        // key.
        if (pwdTime == null) {
            pwdTime = this.getString("PwdTime");
        }
        return pwdTime;
    }


}
