// Stand-in for the cashbox payment plug-in app (package com.torderel.cashbox.sdk, a payment SDK no
// registry serves), as the launcher reaches it through its Context: binding its PayService gives a
// TORDERELInterface, and starting its login activity for a trade answers through the registered
// TORDERELResultInterface. It never takes a payment: every trade is answered unpaid (paySuccess
// false), unless a test's own call to setAnswerPaid says otherwise.
package com.torderel.cashbox.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CashboxPlugin extends ContextWrapper {
	private static final String PACKAGE = "com.torderel.cashbox.sdk";

	private final PayBinder binder = new PayBinder();
	private final Set<ServiceConnection> bound = new HashSet<ServiceConnection>();
	private boolean answerPaid = false;

	public CashboxPlugin(Context base) {
		super(base);
	}

	/** For tests only: makes the next trades answer paid. */
	public void setAnswerPaid(boolean answerPaid) {
		this.answerPaid = answerPaid;
	}

	@Override
	public boolean bindService(Intent service, final ServiceConnection conn, int flags) {
		final ComponentName component = service.getComponent();
		if (component == null || !PACKAGE.equals(component.getPackageName())) {
			return super.bindService(service, conn, flags);
		}
		bound.add(conn);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				conn.onServiceConnected(component, binder);
			}
		});
		return true;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		if (!bound.remove(conn)) {
			super.unbindService(conn);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		if (!PACKAGE.equals(intent.getPackage()) || !"trade".equals(intent.getStringExtra("method_name"))) {
			super.startActivity(intent);
			return;
		}
		TORDERELResultInterface callback = binder.callback;
		if (callback == null) {
			return;
		}
		try {
			JSONObject result = new JSONObject();
			result.put("paySuccess", answerPaid);
			result.put("outTradeNo", intent.getStringExtra("outTradeNo"));
			result.put("orderAmount", intent.getLongExtra("orderAmount", 0L));
			if (!answerPaid) {
				result.put("errorCode", "0");
				result.put("errorMsg", "no payment taken: cashbox plug-in stand-in");
			}
			callback.payResultCallback(result.toString());
		} catch (JSONException | RemoteException e) {
			throw new IllegalStateException(e);
		}
	}

	static final class PayBinder extends TORDERELInterface.Stub {
		volatile TORDERELResultInterface callback;

		@Override
		public int getSdkVersionCode() {
			return 6;
		}

		@Override
		public String getSdkVersionName() {
			return "stand-in";
		}

		@Override
		public void registCallback(TORDERELResultInterface callback) {
			this.callback = callback;
		}

		@Override
		public void release() {
			callback = null;
		}
	}
}
