/*
 * Checks the Cashbox launcher's lifecycle and threading under Robolectric: registering a
 * CashboxPlugin, releasing it, registering again, and delivering trade results. The callback logs
 * each result code together with whether it ran on the main looper, so the assertions compare a
 * short text log. The trade helper advances the main looper's clock before each trade and idles it
 * afterwards, so posted callbacks run before the log is checked.
 */
package com.torderel.cashbox.sdk.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Looper;

import com.torderel.cashbox.sdk.service.CashboxPlugin;
import com.torderel.cashbox.sdk.service.SignBitmap;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CashboxTest {
	/**
	 * Entries read like "-3 main": the result code, then main or other for the thread the callback
	 * ran on.
	 */
	private final List<String> answers = new ArrayList<String>();

	private final TradingStateCallback callback = new TradingStateCallback() {
		@Override
		public void onTradingCallback(int resultCode, JSONObject result, SignBitmap signBitmap, ErrorMsg errorMsg) {
			answers.add(resultCode + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other"));
		}
	};

	/** A trade some seconds after the last one, past the launcher's double-tap guard. */
	private void trade(Cashbox cashbox) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		cashbox.startTrading("app", "key", "T1", null, 100L, 1, callback);
		// Runs whatever startTrading posted to the main looper, so the callback's entry is in the
		// log before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTradeAfterReleaseIsRefusedAtOnceUntilRegistAgain() {
		Cashbox cashbox = Cashbox.regist(new CashboxPlugin(RuntimeEnvironment.getApplication()));
		// Runs whatever regist posted to the main looper before release is called.
		shadowOf(Looper.getMainLooper()).idle();
		cashbox.release();
		trade(cashbox);
		Cashbox.regist(new CashboxPlugin(RuntimeEnvironment.getApplication()));
		// The first reference is used again, so the second regist must reach state that this
		// reference also sees. The log shows a refusal first, then a different code.
		trade(cashbox);
		assertEquals("[-3 main, 1001 main]", answers.toString());
	}

	@Test
	public void aResultFromTheBinderThreadReachesTheCallerOnTheMainThread() throws Exception {
		final Cashbox cashbox = Cashbox.regist(new CashboxPlugin(RuntimeEnvironment.getApplication()));
		shadowOf(Looper.getMainLooper()).idle();
		trade(cashbox);
		Thread binder = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Delivers a result directly from a non-main thread; the checked exception is
					// wrapped because run cannot throw it.
					cashbox.mPayResultInterface.retResultCallback("{\"paySuccess\":false}", null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		binder.start();
		binder.join();
		// The entry is expected to be logged as main, so the result has to go through the main
		// looper, and this idle runs it before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1001 main", answers.get(answers.size() - 1));
	}

	@Test
	public void registFromAnotherContextReleasesTheFirstBinding() {
		final List<String> unbound = new ArrayList<String>();
		Cashbox.regist(new CashboxPlugin(RuntimeEnvironment.getApplication()) {
			@Override
			public void unbindService(ServiceConnection conn) {
				unbound.add("first");
				super.unbindService(conn);
			}
		});
		Cashbox.regist(new CashboxPlugin(RuntimeEnvironment.getApplication()));
		// Exactly one entry: registering the second plugin unbinds the first one once.
		assertEquals("[first]", unbound.toString());
	}
}
