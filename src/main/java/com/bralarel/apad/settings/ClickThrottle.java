/*
 * Treats a click as rapid if under 500 ms have passed since the last accepted click; only accepted
 * clicks reset the time. For clicks at t, t+300 and t+600 ms, only t+300 is rapid.
 */
package com.bralarel.apad.settings;

public final class ClickThrottle {
	private static long lastClickTime;

	public static synchronized boolean isRapidClick() {
		long time = System.currentTimeMillis();
		boolean result = true;
		if (time - lastClickTime >= 500) {
			result = false;
			lastClickTime = time;
		}
		return result;
	}
}
