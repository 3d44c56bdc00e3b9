/*
 * Connects a host app to a separately installed plug-in package. It binds that package's service,
 * registers a binder callback, and starts the package's activity by explicit intent to run a trade
 * or an API-key auth. regist binds the service, and onServiceConnected then stores the remote
 * interface and sets mConnected. startTrading needs mConnected and a handler, while authWithAPIKey
 * needs the stored interface. Results arrive on binder threads through mPayResultInterface, which
 * posts them to the main looper as numeric codes for the stored TradingStateCallback or
 * AuthCallback. release and unRegist tear state down, and installApk waits for the package to be
 * added so it can bind.
 */
package com.torderel.cashbox.sdk.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torderel.cashbox.sdk.service.TORDERELInterface;
import com.torderel.cashbox.sdk.service.TORDERELResultInterface;
import com.torderel.cashbox.sdk.service.SignBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared set of state lives in the singleton, so every caller shares the same context,
 * handler, callbacks and throttle timestamps; getInstance and regist create it lazily without any
 * locking.
 */
public class Cashbox implements ICashboxApi {
    /**
     * Minimum versionCode the installed plug-in package must have; checkPlugInstall treats a lower
     * one, for example 5, the same as a missing package.
     */
    private static final int LAST_VERSION_CODE = 6;
    private static final String TAG = Cashbox.class.getSimpleName();

    private static Cashbox sCashbox;

    /**
     * Set in onServiceConnected only after registCallback returns and cleared in
     * onServiceDisconnected; release and unRegist leave it as it is.
     */
    private boolean mConnected = false;
    private Context mContext;
    /**
     * Rebuilt on every setContext call and nulled by reset; every result from the binder reaches
     * the app callbacks through a post on it.
     */
    private Handler mMainLooperHandler;
    private TORDERELInterface mTordeRelInterface;
    /**
     * Replaced at the start of every startTrading call, even one that then fails a check, so any
     * later pay result goes to the most recent callback.
     */
    private TradingStateCallback mTradingStateCallback;
    private PlugInstalledReceiver mInstalledReceiver;
    private AuthCallback mAuthCallback;

    /**
     * Binder stub handed to the plug-in through registCallback. Its methods run on a binder
     * thread, which is why each of them posts to mMainLooperHandler before calling back.
     */
    TORDERELResultInterface.Stub mPayResultInterface = new TORDERELResultInterface.Stub() {
        // A null or empty string gives -1, and anything else is parsed by processPayResult. With
        // no trading callback set, the result is only logged and dropped.
        @Override
        public void payResultCallback(final String resultJsonStr) throws RemoteException {
            Log.d(getClass().toString(), "resultStr:" + resultJsonStr);
            if (mTradingStateCallback != null) {
                mMainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(resultJsonStr)) {
                            // Result codes passed to onTradingCallback: -1 empty message, -2
                            // non-JSON message, -3 service not connected or activity could not
                            // start, 0 success, 1001 paySuccess false, 1002 no paySuccess key,
                            // 1003 bad arguments.
                            mTradingStateCallback.onTradingCallback(-1, null, null, new ErrorMsg("0", "plug message is null:" + resultJsonStr));
                        } else {
                            try {
                                processPayResult(resultJsonStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mTradingStateCallback.onTradingCallback(-2, null, null, new ErrorMsg("0", "plug message is not json object:" + resultJsonStr));
                            }
                        }
                    }

                    // paySuccess true gives 0 with a blank ErrorMsg, false gives 1001 and a
                    // missing key gives 1002. The last two copy errorCode and errorMsg through
                    // optString, so a missing field becomes the optString default rather than
                    // failing.
                    private void processPayResult(String resultJsonStr) throws JSONException {
                        JSONObject jsonObject = new JSONObject(resultJsonStr);
                        if (jsonObject.has("paySuccess")) {
                            // optBoolean yields false for a value it cannot read as a boolean, so
                            // such a message reports 1001, not 1002.
                            boolean isSuccess = jsonObject.optBoolean("paySuccess");
                            if (isSuccess) {
                                mTradingStateCallback.onTradingCallback(0, jsonObject, null, new ErrorMsg());
                            } else {
                                mTradingStateCallback.onTradingCallback(1001, jsonObject, null, new ErrorMsg(jsonObject.optString("errorCode"), jsonObject.optString("errorMsg")));
                            }
                        } else {
                            mTradingStateCallback.onTradingCallback(1002, jsonObject, null, new ErrorMsg(jsonObject.optString("errorCode"), jsonObject.optString("errorMsg")));
                        }
                    }
                });
            } else {
                Log.e(getClass().toString(), "trading callback is null");
            }
        }

        // Uses the same mapping as payResultCallback but has no empty check, so an empty string
        // fails to parse and reports -2. With no trading callback set, the result is dropped
        // without a log line.
        @Override
        public void retResultCallback(final String resultJsonStr, final SignBitmap signBitmap)
                throws RemoteException {
            if (mTradingStateCallback != null) {
                mMainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mTradingStateCallback.onTradingCallback(-2, null, null, new ErrorMsg("0", "plug message is not json object:" + resultJsonStr));
                            return;
                        }
                        if (jsonObject.has("paySuccess")) {
                            boolean isSuccess = jsonObject.optBoolean("paySuccess");
                            if (isSuccess) {
                                // Only the success path forwards the signature bitmap; 1001 and
                                // 1002 pass null in its place.
                                mTradingStateCallback.onTradingCallback(0, jsonObject, signBitmap, new ErrorMsg());
                            } else {
                                mTradingStateCallback.onTradingCallback(1001, jsonObject, null, new ErrorMsg(jsonObject.optString("errorCode"), jsonObject.optString("errorMsg")));
                            }
                        } else {
                            mTradingStateCallback.onTradingCallback(1002, jsonObject, null, new ErrorMsg(jsonObject.optString("errorCode"), jsonObject.optString("errorMsg")));
                        }
                    }
                });
            }
        }

        // Passes statuses 2001, 2002 and 2003 through with the token and error fields, and an
        // empty or unparseable message gives 2009. Any other status value produces no callback at
        // all.
        @Override
        public void authResultCallback(final String resultJsonStr) throws RemoteException {
            Log.d(getClass().toString(), "resultStr:" + resultJsonStr);
            if (mAuthCallback != null) {
                mMainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(resultJsonStr)) {
                            mAuthCallback.onAuthCallback(2009, null, new ErrorMsg("0", "plug message is null:" + resultJsonStr));
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(resultJsonStr);
                                // optInt gives 0 when status is missing or not numeric, and 0
                                // matches none of the branches below, so nothing is reported.
                                int status = jsonObject.optInt("status");
                                ErrorMsg errorMsg = new ErrorMsg(jsonObject.optString("errorCode"), jsonObject.optString("errorMsg"));
                                if (status == 2001) {
                                    mAuthCallback.onAuthCallback(2001, jsonObject.optString("token"), errorMsg);
                                } else if (status == 2003) {
                                    mAuthCallback.onAuthCallback(2003, jsonObject.optString("token"), errorMsg);
                                } else if (status == 2002) {
                                    mAuthCallback.onAuthCallback(2002, jsonObject.optString("token"), errorMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mAuthCallback.onAuthCallback(2009, null, new ErrorMsg("0", "plug message is not json object:" + resultJsonStr));
                            }
                        }
                    }
                });
            }

        }
    };

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(getClass().toString(), "connected");
            // mConnected becomes true only after the callback registration succeeds. If either
            // remote call throws, startTrading keeps refusing trades even though
            // mTordeRelInterface is set.
            mTordeRelInterface = TORDERELInterface.Stub.asInterface(service);

            try {
                Log.d(getClass().toString(), "code:" + mTordeRelInterface.getSdkVersionCode() + " name:" + mTordeRelInterface.getSdkVersionName());
                // Hands the stub to the service so it can push pay, signed and auth results back
                // into this process.
                mTordeRelInterface.registCallback(mPayResultInterface);
                mConnected = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(getClass().toString(), "onServiceDisconnected");
            // Called when the service process goes away; the binding itself stays, so the system
            // may reconnect and run onServiceConnected again.
            mConnected = false;
            mTordeRelInterface = null;
        }

    };

    /**
     * Explicit component of the plug-in's service, used both for binding and for stopService in
     * unRegist.
     */
    private Intent serviceIntent = new Intent();
    /**
     * Both throttle stamps use SystemClock.elapsedRealtime, which wall-clock changes do not move.
     */
    private long mLastTradingTime = 0L;
    private long mLastAuthWithAPIKeyTiem = 0L;

    private Cashbox() {
        serviceIntent.setComponent(new ComponentName("com.torderel.cashbox.sdk",
                "com.torderel.cashbox.sdk.service.PayService"));

    }

    /**
     * Returns the singleton without binding anything; until regist has run, mConnected is false
     * and startTrading answers -3.
     */
    public static Cashbox getInstance() {
        if (sCashbox == null) {
            sCashbox = new Cashbox();
        }
        return sCashbox;
    }

    /**
     * Must run before trading or auth. It sets the context and binds the service, but only when
     * the context differs from the current one, so calling it again with the same context does not
     * rebind. A new context first unbinds the one before it.
     */
    public static Cashbox regist(Context context) {
        if (sCashbox == null) {
            sCashbox = new Cashbox();
        }
        sCashbox.setContext(context);
        return sCashbox;
    }

    /**
     * s300获取终端设备号
     */
    public String getCashBoxSn(Context context) {
        // Reads the system setting only on the listed models; on any other model it returns the
        // literal string "false", not null.
        return isS300Device() ? Settings.System.getString(context.getContentResolver(), "mpos_sn") : "false";
    }

    /**
     * s300判断设备类型
     */
    private boolean isS300Device() {
        // Build.MODEL is compared exactly and case-sensitively, so only these three spellings
        // count.
        return Build.MODEL.equals("z501") || Build.MODEL.equals("S300") || Build.MODEL.equals("s300");
    }

    @Override
    public void startTrading(String appCode, String apiKey, String outTradeNo, String cBTradeNo, long orderAmount, int tradeType, TradingStateCallback tradingStateCallback) {
        // Resolves to the overload that takes merchantName, passing null for it and payType 1;
        // that overload then adds customerSignature false.
        startTrading(appCode, apiKey, null, outTradeNo, cBTradeNo, orderAmount, tradeType, 1, tradingStateCallback);
    }

    @Override
    public void startTrading(String appCode, String apiKey, String outTradeNo,
                             String cBTradeNo, long orderAmount, int tradeType, int payType, TradingStateCallback tradingStateCallback) {
        // Fills merchantName with null and customerSignature with false and goes straight to the
        // full overload.
        startTrading(appCode, apiKey, null, outTradeNo, cBTradeNo, orderAmount, tradeType, payType, false, tradingStateCallback);
    }

    @Override
    public void startTrading(String appCode, String apiKey, String outTradeNo,
                             String cBTradeNo, long orderAmount, int tradeType, int payType, boolean customerSignature, TradingStateCallback tradingStateCallback) {
        startTrading(appCode, apiKey, null, outTradeNo, cBTradeNo, orderAmount, tradeType, payType, customerSignature, tradingStateCallback);
    }

    @Override
    public void startTrading(String appCode, String apiKey, String merchantName, String outTradeNo,
                             String cBTradeNo, long orderAmount, int tradeType, int payType, TradingStateCallback tradingStateCallback) {
        startTrading(appCode, apiKey, merchantName, outTradeNo, cBTradeNo, orderAmount, tradeType, payType, false, tradingStateCallback);
    }

    /**
     * Checks run in a fixed order: negative amount, connection, outTradeNo, then the cBTradeNo
     * rule. Each failure returns before an intent is built. A passing call only starts the plug-in
     * activity, and its outcome arrives later through payResultCallback or retResultCallback.
     */
    @Override
    public void startTrading(String appCode, String apiKey, String merchantName, String outTradeNo,
                             String cBTradeNo, long orderAmount, int tradeType, int payType, boolean customerSignature, TradingStateCallback tradingStateCallback) {

        mTradingStateCallback = tradingStateCallback;

        // Zero is accepted; a negative amount gets a toast and no callback code at all.
        if (orderAmount < 0) {
            Toast.makeText(mContext, "金额不能为负数", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "startTrading 启动 Login");

        // The bind completes asynchronously, and release() clears the handler until the next
        // regist. A trade started before either is answered at once with -3.
        if (!mConnected || mMainLooperHandler == null) {
            Log.e(getClass().toString(), "couldn't connect service");
            mTradingStateCallback.onTradingCallback(-3, null, null, new ErrorMsg("0", "couldn't connect service, please call regist before start trading"));
            return;
        }

        if (TextUtils.isEmpty(outTradeNo)) {
            mTradingStateCallback.onTradingCallback(1003, null, null, new ErrorMsg("0", "trading failed, out trade no cannot be null"));
            return;
        }

        // tradeType 3 is the only type that requires cBTradeNo; for other types it may be null and
        // is still sent as the tradeNo extra.
        if (tradeType == 3 && TextUtils.isEmpty(cBTradeNo)) {
            mTradingStateCallback.onTradingCallback(1003, null, null, new ErrorMsg("0", "trading failed, cbTradeNo cannot be null when tradeType is 3"));
            return;
        }

        // Setting the package restricts the action to the plug-in package. Some extra keys differ
        // from the parameter names: cBTradeNo goes out as tradeNo and customerSignature as
        // customSignature.
        Intent intent = new Intent("com.torderel.cashbox.sdk.login");
        intent.setPackage("com.torderel.cashbox.sdk");
        intent.putExtra("appCode", appCode);
        intent.putExtra("apiKey", apiKey);
        intent.putExtra("merchantName", merchantName);
        intent.putExtra("outTradeNo", outTradeNo);
        intent.putExtra("tradeNo", cBTradeNo);
        intent.putExtra("orderAmount", orderAmount);
        intent.putExtra("tradeType", tradeType);
        intent.putExtra("payType", payType);
        intent.putExtra("method_name", "trade");
        intent.putExtra("customSignature", customerSignature);

        try {
            // Every call moves mLastTradingTime, started or not, so the window slides. Calls at 0,
            // 800 and 1600 ms start only the first, since each gap is 800 ms. A dropped call gets
            // no callback.
            long currentTradingTime = SystemClock.elapsedRealtime();
            if ((currentTradingTime - mLastTradingTime) > 1000) {
                this.mLastTradingTime = currentTradingTime;
                mContext.startActivity(intent);
            } else {
                this.mLastTradingTime = currentTradingTime;
                Log.e(TAG, "couldn't start trading less than 1 second");
            }

        } catch (Exception e) {
            // Any exception from startActivity, such as ActivityNotFoundException when the
            // activity is missing, is reported as -3.
            e.printStackTrace();
            mTradingStateCallback.onTradingCallback(-3, null, null, new ErrorMsg("0", "trading plug not install,please check plug install before start trading"));
        }
    }

    /**
     * Checks run in this order: plug-in installed at the needed version (else 2008), remote
     * interface present (else 2009), then a six-second throttle. Unlike startTrading, it tests
     * mTordeRelInterface rather than mConnected, and it answers every rejection through
     * authCallback.
     */
    @Override
    public void authWithAPIKey(String apiKey, AuthCallback authCallback) {

        if (checkPlugInstall()) {
            if (mTordeRelInterface != null) {
                Intent intent = new Intent("com.torderel.cashbox.sdk.login");
                intent.setPackage("com.torderel.cashbox.sdk");
                intent.putExtra("apiKey", apiKey);
                intent.putExtra("method_name", "auth");
                try {

                    long currentAuthTime = SystemClock.elapsedRealtime();
                    // Works like the trading window but spans 6000 ms, and a throttled call gets
                    // 2009 at once. Calls at 0 s, 5 s and 10 s start only the first, because each
                    // call resets the window and 10 minus 5 is under 6.
                    if ((currentAuthTime - mLastAuthWithAPIKeyTiem) > 6 * 1000) {
                        this.mLastAuthWithAPIKeyTiem = currentAuthTime;
                        mContext.startActivity(intent);
                    } else {
                        this.mLastAuthWithAPIKeyTiem = currentAuthTime;
                        Log.e(TAG, "请等待6秒后再次调用此认证接口");
                        ErrorMsg errorMsg = new ErrorMsg("2009", "请等待6秒后再次调用此认证接口");
                        authCallback.onAuthCallback(2009, null, errorMsg);
                    }
                    // Stored after both the started and the throttled path, so a late result from
                    // an earlier auth reaches the newest callback. It is skipped only when
                    // startActivity throws.
                    this.mAuthCallback = authCallback;
                } catch (Exception e) {
                    e.printStackTrace();
                    authCallback.onAuthCallback(2008, null, new ErrorMsg("0", "trading plug not install,please check plug install before start trading"));
                }
            } else {
                // mTordeRelInterface stays null until onServiceConnected has run, so auth called
                // too soon after regist lands here.
                authCallback.onAuthCallback(2009, null, new ErrorMsg("0", "please check the time interval between regist and authWithAPIKey ,aidl interface is null!"));
            }
        } else {
            authCallback.onAuthCallback(2008, null, new ErrorMsg("0", "not install plug"));
        }

    }

    /**
     * Stops and unbinds the service, removes the install receiver and clears mContext. It leaves
     * the handler, callbacks and mConnected untouched. Because mContext is then null, the next
     * regist with any non-null context binds again without a second unbind.
     */
    public void unRegist() {
        mContext.stopService(serviceIntent);
        mContext.unbindService(mConn);
        if (mInstalledReceiver != null) {
            mContext.unregisterReceiver(mInstalledReceiver);
            Log.e(TAG, "unRegist  ---  mInstalledReceiver =  null ");
            mInstalledReceiver = null;
        }
        mContext = null;
    }

    /**
     * Nulls the handler and interface but keeps mConnected unchanged. startTrading refuses trades
     * until regist restores the handler.
     */
    public void release() {
        // The remote release is best effort; any exception is only printed, and reset still runs
        // afterwards.
        if (mTordeRelInterface != null) {
            try {
                mTordeRelInterface.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reset();
    }

    /**
     * Accepts the package only if its versionCode is at least LAST_VERSION_CODE, and
     * NameNotFoundException gives false. It reads mContext, so it needs a prior regist.
     */
    public boolean checkPlugInstall() {
        boolean install = false;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo("com.torderel.cashbox.sdk", PackageManager.GET_ACTIVITIES);
            if (pi.versionCode < LAST_VERSION_CODE) {
                install = false;
            } else {
                install = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            install = false;
        }
        return install;
    }

    public void installApk() {
        Log.d(getClass().toString(), "apk not install");
        // The receiver is registered before installation begins, so the bind can happen as soon as
        // the package-added broadcast arrives.
        registerIntentReceivers();
        InstallationHelper installationHelper = new InstallationHelper(mContext);
        installationHelper.installation();
    }

    private void setContext(Context context) {
        // A new handler is made on every call, even for the same context; this is how regist
        // restores the handler after release.
        mMainLooperHandler = new Handler(Looper.getMainLooper());
        // Reference comparison: a different Context object counts as new even if it belongs to the
        // same app, and it causes an unbind and a rebind.
        if (mContext != context) {
            if (context != null) {
                if (mContext != null) {
                    mContext.unbindService(mConn);
                }
                mContext = context;
                bindService();
            } else {
                // A null context keeps the old context and binding as they were.
                Log.e(getClass().toString(), "please call Cashbox.getInstance().startTrading");
            }
        }
    }

    private void bindService() {
        // BIND_AUTO_CREATE starts the service if needed; the interface arrives later,
        // asynchronously, in onServiceConnected.
        mContext.bindService(serviceIntent, mConn, Context.BIND_AUTO_CREATE);
    }

    private void reset() {
        // mConnected, mAuthCallback, mContext and the service binding are all left as they were.
        mMainLooperHandler = null;
        mTradingStateCallback = null;
        mTordeRelInterface = null;
        Log.d(getClass().toString(), "reset cashbox");
    }

    /**
     * 监听插件是否装成功
     */
    private void registerIntentReceivers() {
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI as data, so the filter needs this scheme
        // to match them.
        intentFilter.addDataScheme("package");

        // Any earlier receiver is unregistered first, so repeated installApk calls keep at most
        // one receiver registered.
        if (mInstalledReceiver != null) {
            mContext.unregisterReceiver(mInstalledReceiver);
            Log.e(TAG, "registerIntentReceivers  ---  mInstalledReceiver =  null ");
            mInstalledReceiver = null;
        }

        mInstalledReceiver = new PlugInstalledReceiver();
        mContext.registerReceiver(mInstalledReceiver, intentFilter);
    }

    /**
     * Receives every package-added broadcast but acts only when the data string names the plug-in
     * package. It then binds and unregisters itself, so it fires once per installApk.
     */
    public class PlugInstalledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("CashboxLog", intent.getDataString());
            if ("package:com.torderel.cashbox.sdk".equals(intent
                    .getDataString())) {
                bindService();
                mContext.unregisterReceiver(mInstalledReceiver);
                mInstalledReceiver = null;
            }
        }
    }
}
