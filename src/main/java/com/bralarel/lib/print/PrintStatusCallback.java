/*
 * Binder callback for jobs submitted by IboxPrintPlugin; each status change is only written to the
 * error log with its task id.
 */
package com.bralarel.lib.print;

import com.torderel.print.IPrintJobStatusCallback;
import com.bralarel.lib.common.ErrorLogger;

final class PrintStatusCallback extends IPrintJobStatusCallback.Stub {
	final IboxPrintPlugin outer;
	PrintStatusCallback(IboxPrintPlugin printPlugin) {
		this.outer = printPlugin;
	}
	
	public void onPrintJobStatusChange(int status, String taskId) {
		ErrorLogger.logError("onPrintTaskStatusChange status = " + status + "taskId=" + taskId);				
	}

}
