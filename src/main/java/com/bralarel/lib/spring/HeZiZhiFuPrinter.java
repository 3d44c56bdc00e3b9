/*
 * Collects receipt lines into a PrintJobInfo and hands it to the "torderel_print" system service.
 * print() starts a fresh job, runs the BluetoothHandler base print logic, then submits the job
 * with a callback that only logs status changes. handle() appends a blank-line feed when the base
 * handling succeeds, and OpenPrinter, close and printParameterSet do no device work.
 */
package com.bralarel.lib.spring;

import android.content.Context;
import android.os.RemoteException;

import com.torderel.print.IPrintJobStatusCallback;
import com.torderel.print.PrintManager;
import com.torderel.print.model.CharacterParams;
import com.torderel.print.model.PrintItemJobInfo;
import com.torderel.print.model.PrintJobInfo;
import com.bralarel.lib.common.BluetoothHandler;
import com.bralarel.lib.common.ErrorLogger;

import org.json.JSONArray;

/**
 * Printer for the torderel device service: lines are queued in one job and sent through the system
 * print service in print().
 */
public class HeZiZhiFuPrinter extends BluetoothHandler {
	/**
	 * Status updates arrive asynchronously from the print service and are only logged; they never
	 * change the PrintResult.
	 */
	private IPrintJobStatusCallback mTaskCallback = new IPrintJobStatusCallback.Stub() {

		@Override
		public void onPrintJobStatusChange(int status, String taskId) throws RemoteException {
			ErrorLogger.logError("onPrintTaskStatusChange status = " + status + "taskId=" + taskId);
		}
	};

	/**
	 * The job object is replaced at the start of each print(), so items from earlier jobs are
	 * not sent again.
	 */
	private PrintJobInfo receiptTask = new PrintJobInfo();

	public HeZiZhiFuPrinter(Context ctx) {
		super(ctx);
	}

	@Override
	public String getBDAddress() {
		return "torderel_print";
	}

	@Override
	public boolean OpenPrinter(String bluetoothDbAddress) {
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
		CharacterParams para = new CharacterParams();
		ComPrnFontSize fontSize = getCurFontSize();
		// Each size becomes a width and height multiplier pair, e.g. DOUBLE_HIGHT gives width 1
		// and height 2; any other size leaves CharacterParams at its defaults.
		switch (fontSize) {
			case DOUBLE_WIDTH:
				para.setFontSizeWidth(2);
				para.setFontSizeHeight(1);
				break;
			case DOUBLE_HIGHT:
				para.setFontSizeWidth(1);
				para.setFontSizeHeight(2);
				break;
			case DOUBLE_BOTH:
				para.setFontSizeWidth(2);
				para.setFontSizeHeight(2);
				break;
			default:
				//什么都不做
				break;
		}

		// The appended newline makes each call print as its own line.
		receiptTask.addPrintItemJobTask(new PrintItemJobInfo(String.format("%s\n", text), para));
	}

	@Override
	public PrintResult print(String printConnKey, JSONArray printJobs) {
		// The job is replaced before super.print, so any items added while it runs start from an
		// empty job.
		receiptTask = new PrintJobInfo();
		super.print(printConnKey, printJobs);
		PrintManager mPrintManager = (PrintManager) ctx.getSystemService("torderel_print");
		mPrintManager.printLocaleJob(receiptTask, mTaskCallback);
		// SUCCESS is returned as soon as the job is submitted, whatever status the callback
		// reports later.
		return PrintResult.SUCCESS.setResultMsg("打印成功");
	}

	@Override
	public synchronized PrintResult handle(String printConnKey, JSONArray printJobs) {
		PrintResult ret = super.handle(printConnKey, printJobs);
		if (ret == PrintResult.SUCCESS) {
			// The three-newline feed uses default character params and is added only when the base
			// handle returned SUCCESS.
			receiptTask.addPrintItemJobTask(new PrintItemJobInfo("\n\n\n", new CharacterParams()));
		}
		return ret;
	}
}
