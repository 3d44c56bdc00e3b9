/*
 * Endless background loop that clears the owner's pending flag every ten minutes (600000 ms), the
 * flag that RequestTask.verifyCredentials sets; any exception is logged and the loop starts again,
 * so the thread never ends on its own.
 */
package com.bralarel.lib.print;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

final class HeartbeatThread extends Thread {
	final OrderManager owner;

	HeartbeatThread(OrderManager owner) {
		this.owner = owner;
	}

	public void run() {
		while (true) {
			try {
				while (true) {
					this.owner.setPending(false);
					OrderManager.sleepQuietly(600000L);
				}
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		}
	}
}
