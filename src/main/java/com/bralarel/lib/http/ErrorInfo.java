package com.bralarel.lib.http;

/**
 * Holds the error fields that ServerResponse.parseError fills, either by Gson mapping JSON keys
 * onto these field names or, when that gives nothing, with the raw text as the description.
 * toString joins the five fields in a fixed order.
 */
public class ErrorInfo {
    String code;
    String message;
    String description;
    String errorType;
    String errorSource;
    final ServerResponse owner;
    String defaultError;

    public ErrorInfo(ServerResponse owner) {
        this.owner = owner;
        this.defaultError = "未知错误";
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public String toString() {
        // Fields never set print as null, for example
        // Code:null;Message:null;Description:timeout;...
        String errorString = String.format("Code:%s;Message:%s;Description:%s;ErrorType:%s;ErrorSource:%s", code, message, description, errorType, errorSource);
        return errorString;
    }
}
