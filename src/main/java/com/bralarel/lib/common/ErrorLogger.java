/*
 * Logs an error through microlog4android, appending the caller's simple class name, method and
 * line number taken from frame 3 of the current thread's stack trace.
 */
package com.bralarel.lib.common;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

public class ErrorLogger {
	private static Logger logger = LoggerFactory.getLogger(ErrorLogger.class);

	public static void logError(String message) {
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		if (stacks.length < 4) {
			logger.error("Stack to shallow");
		} else {
			String className = stacks[3].getClassName();
			// Keeps the simple name: com.x.Foo gives Foo, and a name without a dot stays whole
			// because lastIndexOf returns -1.
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = stacks[3].getMethodName();
			int lineNumber = stacks[3].getLineNumber();
			logger.error(message + " at " + className + "." + methodName
					+ "():" + lineNumber);
		}
	}
}
