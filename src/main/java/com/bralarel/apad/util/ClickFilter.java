/*
 * Flags a click as a repeat when it comes under 500 ms after the last accepted click.
 */
package com.bralarel.apad.util;

public class ClickFilter {
	private static long lastClickTime;

	public synchronized static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
