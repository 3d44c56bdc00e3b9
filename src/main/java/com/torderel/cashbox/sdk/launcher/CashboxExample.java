package com.torderel.cashbox.sdk.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torderel.cashbox.sdk.service.CashboxPlugin;
import com.torderel.cashbox.sdk.service.SignBitmap;

import org.json.JSONObject;

/**
 * Example use of Cashbox, which nothing in the app calls: registers against the payment plug-in's
 * stand-in, starts one trade once the service is bound, and shows the result that comes back.
 * The stand-in takes no payment, so the toast shows "not paid" with the plug-in's message.
 */
public final class CashboxExample {
    /**
     * No instances; payOrder is the only entry.
     */
    private CashboxExample() {
    }

    public static void payOrder(final Context context, final String outTradeNo, final long orderAmount) {
        final Cashbox cashbox = Cashbox.regist(new CashboxPlugin(context));
        // The bind answers on the main looper; the trade is posted after it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cashbox.startTrading("example", "example-key", outTradeNo, null, orderAmount, 1, new TradingStateCallback() {
                    @Override
                    public void onTradingCallback(int resultCode, JSONObject result, SignBitmap signBitmap, ErrorMsg errorMsg) {
                        // errorMsg is read only on a failure. On success the trade number is shown
                        // instead.
                        String shown = resultCode == 0 ? "paid " + outTradeNo
                                : "not paid (" + resultCode + "): " + errorMsg.getErrorMsg();
                        // The callback runs on the main thread, where a Toast may be shown.
                        Toast.makeText(context, shown, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
