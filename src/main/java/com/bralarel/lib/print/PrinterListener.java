/*
 * AIDL listener passed to each LklPrintPlugin printText call; completion is ignored and errors are
 * only logged with their code.
 */
package com.bralarel.lib.print;

import com.bralarel.lib.common.ErrorLogger;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;

final class PrinterListener extends AidlPrinterListener.Stub {
	final LklPrintPlugin owner;

	PrinterListener(LklPrintPlugin owner) {
		this.owner = owner;
	}

	@Override
	public void onPrintFinish() {
	}

	@Override
	public void onError(int errorCode) {
		ErrorLogger.logError("打印出错，错误码为：" + errorCode);
	}
}
