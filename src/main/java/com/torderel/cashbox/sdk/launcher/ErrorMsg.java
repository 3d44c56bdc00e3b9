package com.torderel.cashbox.sdk.launcher;

/**
 * Error part of a trading or auth result: the plug-in's error code and message. The no-argument
 * form is the one passed with a success.
 */
public class ErrorMsg {
    private final String errorCode;
    private final String errorMsg;

    public ErrorMsg() {
        // Empty strings, not null, so the success form's message is never null.
        this("", "");
    }

    public ErrorMsg(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
