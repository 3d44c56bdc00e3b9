package com.bralarel.lib.spring;

import android.content.Context;
import android.os.RemoteException;

import com.bralarel.lib.common.BluetoothHandler;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.OrderManager;
import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Printer for the Lakala device: items collect in prnItems and go to the AIDL printer in print().
 */
public class LaKaLaPrinter extends BluetoothHandler {
	public LaKaLaPrinter(Context ctx) {
		super(ctx);
	}

	@Override
	public String getBDAddress() {
		return "lklpay_print";
	}

	@Override
	public boolean OpenPrinter(String bluetoothDbAddress) {
		try {
			AidlDeviceService serviceManager = OrderManager.getInstance(ctx).printerService;
			// On failure printerDev stays null while true is still returned; print() then catches
			// the resulting exception.
			this.printerDev = AidlPrinter.Stub.asInterface(serviceManager.getPrinter());
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return true;
	}

	@Override
	public void close() {

	}

	@Override
	public void printParameterSet(byte[] fontParameterData) {
	}

	@Override
	public void printString(String text) {
		prnItems.add(new PrintItemObj(text));
	}

	@Override
	public PrintResult print(String printKey, JSONArray printJobs) {
		super.print(printKey, printJobs);
		try {
			// Printing is asynchronous: a failure reported later through onError only reaches
			// the log. A call that throws, such as one to a printer that could not be opened,
			// returns FAIL.
			printerDev.printText(prnItems, new AidlPrinterListener.Stub() {
				@Override
				public void onPrintFinish() throws RemoteException {

				}

				@Override
				public void onError(int arg0) throws RemoteException {
					ErrorLogger.logError("打印出错，错误码为：" + arg0);
				}
			});
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			return PrintResult.FAIL.setResultMsg("打印失败");
		} finally {
			prnItems.clear();
		}
		return PrintResult.SUCCESS.setResultMsg("打印成功");
	}

	@Override
	public synchronized PrintResult handle(String printKey, JSONArray printJobs) {
		PrintResult ret = super.handle(printKey, printJobs);
		if (ret == PrintResult.SUCCESS) {
			// Trailing blank lines added only on success; print() clears prnItems after sending, so
			// items do not build up across jobs.
			prnItems.add(new PrintItemObj("\n\n\n"));
		}
		return ret;
	}

	private ArrayList<PrintItemObj> prnItems = new ArrayList<PrintItemObj>();
	private AidlPrinter printerDev = null;
}
