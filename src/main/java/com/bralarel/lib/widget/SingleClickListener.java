/*
 * A click listener that drops clicks arriving while a previous handleClick has not returned.
 * Subclasses put their work in handleClick.
 */
package com.bralarel.lib.widget;

import android.view.View;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

/**
 * A lock object guards the running flag.
 */
public abstract class SingleClickListener implements View.OnClickListener {
	private Boolean running = false;
	private Object lock = new Object();

	private Boolean isRunning() {
		synchronized (lock) {
			return running;
		}
	}

	private void setRunning(Boolean running) {
		synchronized (lock) {
			this.running = running;
		}
	}

	@Override
	public void onClick(View view) {
		// A click that comes in while the flag is set is ignored outright, not queued.
		if (isRunning()) {
			return;
		}

		try {
			setRunning(true);
			handleClick(view);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		} finally {
			// The flag is reset in finally, so a handler that throws does not block later clicks.
			setRunning(false);
		}
	}

	public abstract void handleClick(View view);

}
