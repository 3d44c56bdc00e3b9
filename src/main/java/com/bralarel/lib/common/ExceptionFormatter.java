/*
 * Renders a throwable's printed stack trace into a String, or the fixed text "No Exception" for
 * null.
 */
package com.bralarel.lib.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionFormatter {

	public static String stackTraceToString(Throwable throwable) {

		String result;
		if (throwable != null) {
			StringWriter info = new StringWriter();
			PrintWriter printWriter = new PrintWriter(info);
			throwable.printStackTrace(printWriter);
			printWriter.flush();
			printWriter.close();
			result = info.toString();
		} else {
			result = "No Exception";
		}
		return result;
	}
}
