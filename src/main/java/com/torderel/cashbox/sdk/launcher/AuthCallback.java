package com.torderel.cashbox.sdk.launcher;

/**
 * Result of ICashboxApi.authWithAPIKey: the plug-in's status (2001-2003) with its token, or 2008/2009
 * with a null token when the plug-in is missing or the call failed locally.
 */
public interface AuthCallback {
    /**
     * Check status before using token, because it is null for 2008 and 2009.
     */
    void onAuthCallback(int status, String token, ErrorMsg errorMsg);
}
