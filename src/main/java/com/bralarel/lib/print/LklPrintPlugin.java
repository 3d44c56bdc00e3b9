/*
 * Printer plugin for a device reached through the bound AidlDeviceService: connect fetches the
 * printer proxy from OrderManager's printerService, writeText and printRows collect PrintItemObj
 * entries in a list, and print clears the list, runs the base print and sends all collected items
 * in one printText call with a PrinterListener. Byte output and disconnect do nothing.
 */
package com.bralarel.lib.print;

import android.content.Context;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;
import com.bralarel.lib.common.BluetoothPrinter;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.PrintResult;

import java.util.ArrayList;

import org.json.JSONArray;

public final class LklPrintPlugin extends BluetoothPrinter 
{
	private ArrayList printItems;
	
	private AidlPrinter printer = null;
	
	public LklPrintPlugin(Context context)
	{
		super(context);
		
		this.printItems = new ArrayList();
	}
	
	public final String findPrinter() {
		return "lklpay_print";
	}
		
	public final void writeBytes(byte[] buffer) 
	{		
	}
	
	public final boolean connect(String port) 
	{
		// Any failure here is only logged; connect still reports true and printer keeps its
		// previous value, possibly null.
		try {
			AidlDeviceService deviceService = OrderManager.getInstance(this.context).printerService;						
			this.printer = AidlPrinter.Stub.asInterface(deviceService.getPrinter());						
		}
		catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));					
		}

		return true;
	}
	
	public final void disconnect() 
	{
	}
	
	public final synchronized PrintResult printRows(String cmd, JSONArray rows)
	{
		final PrintResult result = super.printRows(cmd, rows);
		
		// Three newlines are queued as an extra item only after a successful row print.
		if (result == PrintResult.SUCCESS)
		{
			this.printItems.add(new PrintItemObj("\n\n\n"));
		}
		
		return result;		
	}
	
	public final void writeText(String text)
	{
		PrintItemObj item = new PrintItemObj(text);
		this.printItems.add(item);
	}
	
	public final PrintResult print(String cmd, JSONArray values)
	{
		// Clearing first ensures only items from this call are sent.
		this.printItems.clear();
		super.print(cmd, values);
		
		
        try {
			// Exceptions here, including a null printer after a failed connect, become a FAIL
			// result; errors reported later reach PrinterListener.onError, which only logs them.
			this.printer.printText(printItems, new PrinterListener(this));
		} 
        catch (Exception e)
        {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));					
			return PrintResult.FAIL.setMessage("打印失败");
		}
		
		return PrintResult.SUCCESS.setMessage("");
	}
}
