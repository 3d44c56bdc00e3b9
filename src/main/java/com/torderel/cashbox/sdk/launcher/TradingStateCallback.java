package com.torderel.cashbox.sdk.launcher;

import com.torderel.cashbox.sdk.service.SignBitmap;

import org.json.JSONObject;

/**
 * Result of a trade started with ICashboxApi.startTrading, called on the main thread. resultCode 0
 * means paid; see Cashbox for the other codes. result and signBitmap may be null.
 */
public interface TradingStateCallback {
    /**
     * Runs on the main thread, so it may touch views but must not block.
     */
    void onTradingCallback(int resultCode, JSONObject result, SignBitmap signBitmap, ErrorMsg errorMsg);
}
