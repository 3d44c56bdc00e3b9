// Stand-in for microlog4android's Logger (not served by any registry): hands on to android.util.Log.
package com.google.code.microlog4android;

public class Logger {
	private static volatile boolean errorOff;
	private final String tag;

	Logger(String tag) {
		this.tag = tag;
	}

	/** Root level from microlog.properties (microlog.level); FATAL or OFF silence error(). */
	public static void setRootLevel(String level) {
		errorOff = level != null && (level.trim().equalsIgnoreCase("FATAL") || level.trim().equalsIgnoreCase("OFF"));
	}

	public void error(String message) {
		if (!errorOff) {
			android.util.Log.e(tag, message);
		}
	}
}
