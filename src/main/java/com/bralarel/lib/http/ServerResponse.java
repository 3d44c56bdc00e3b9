/*
 * Holds either response text on success or an ErrorInfo on failure. HttpFetcher fills it through
 * setData or parseError. toJsonResult parses the stored text into a JsonResult and, when parsing
 * fails, falls back to a fixed connection-lost result with Code "0".
 */
package com.bralarel.lib.http;

import com.google.gson.Gson;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import org.json.JSONException;
import org.json.JSONObject;

// Server response, include error
public final class ServerResponse {
    private boolean success = false;
    private ErrorInfo error;
    private String data;
    private JSONObject cachedJson;

    public ServerResponse() {
    }

    private static JsonResult connectionLostResult() {
        JsonResult result;
        try {
            // Code is written as the string "0", which JsonResult.getCode reads as 0 through
            // org.json's string-to-number conversion.
            result = new JsonResult(String.format("{\"Detail\":\"%s\",\"Code\":\"0\"}", "与服务器连接中断，请检查网络连接"));
        } catch (JSONException e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            result = null;
        }
        return result;
    }

    public final void setData(String data) {
        try {
            this.data = data;
            this.success = true;
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        cachedJson = null;
    }

    public final boolean isSuccess() {
        boolean isSuccessed = success;
        return isSuccessed;
    }

    public final void markSuccess() {
        success = true;
    }

    /**
     * A JSON object maps onto ErrorInfo by field name; text that Gson rejects, or that yields
     * null, falls back to an ErrorInfo whose description is the raw text. error is not reset
     * first, so if Gson throws on a later call the earlier ErrorInfo stays.
     */
    public final void parseError(String text) {
        Gson gson;
        try {
            success = false;
            gson = new Gson();
            error = gson.fromJson(text, ErrorInfo.class);
        } catch (Exception ignored) {
        }
        if (error == null) {
            error = new ErrorInfo(this);
            error.setDescription(text);
        }
    }

    public final JsonResult toJsonResult() {
        JsonResult result;
        try {
            // Malformed text is logged and replaced by the connection-lost result, which is null
            // only if that fixed text itself fails to parse.
            result = new JsonResult(data);
        } catch (JSONException e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            result = connectionLostResult();
        }
        return result;
    }
}
