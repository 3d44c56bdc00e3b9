/*
 * Runs a subclass's onClickEx under a running flag guarded by lockOfRunning. onClick returns at
 * once while the flag is set, logs any Exception from onClickEx as a formatted stack trace, and
 * clears the flag in finally so a failed click does not block later ones.
 */
package com.bralarel.lib.guiUtil;

import android.view.View;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

public abstract class OnClickListenerEx implements View.OnClickListener {


	public abstract void onClickEx(View arg0);


	private Boolean running = false;
	private Object  lockOfRunning = new Object();

	public void setRunning(Boolean running) {
		synchronized (lockOfRunning) {
			this.running = running;
		}
	}

	public Boolean getRunning() {
		synchronized (lockOfRunning) {
			return this.running;
		}
	}

	@Override
	public void onClick(View view) {
		if (getRunning()) {
			return;
		}
		try {
			setRunning(true);
			onClickEx(view);
		} catch (Exception ex) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
		} finally {
			setRunning(false);
		}
	}
}
