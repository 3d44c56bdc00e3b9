// Stand-in for microlog4android's Logger (not served by any registry): hands on to android.util.Log.
package com.google.code.microlog4android;

public class Logger {
	private final String tag;

	Logger(String tag) {
		this.tag = tag;
	}

	public void error(String message) {
		android.util.Log.e(tag, message);
	}
}
