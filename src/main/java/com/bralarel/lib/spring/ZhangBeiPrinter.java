/*
 * Prints through the sellato PrintUtils library. Each printString line is centered to a
 * 32-character width, converted to PrintData and queued in prnItems. print() runs the base class
 * logic, wraps the queue in an intent from PrintUtils.bindIntent and launches it with
 * startActivityForResult, so ctx must be an Activity. OpenPrinter, close and printParameterSet do
 * no device work, handle only calls the base class under the instance lock, and getPrinterQueue
 * builds a fixed sample receipt in its own queue.
 */
package com.bralarel.lib.spring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bralarel.lib.common.BluetoothHandler;
import com.bralarel.lib.common.ErrorLogger;
import com.sellato.printlib.PrintUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;

/**
 * Printer using the sellato print library; output goes through an activity launched from ctx.
 */
public class ZhangBeiPrinter extends BluetoothHandler
{
	public ZhangBeiPrinter(Context ctx)
	{
		super(ctx);
	}

	@Override
	public String getBDAddress()
	{
		return "zbpay_print";
	}

	@Override
	public boolean OpenPrinter( String bluetoothDbAddress)
	{
		return true;
	}

	@Override
	public void close()
	{

	}
	
	@Override
	public void printParameterSet(byte[] fontParameterData)
	{
	
	}

	@Override
	public void printString(String text)
	{
		try
		{
			// 32 is the character width used throughout this class; a conversion error is logged
			// and that line is dropped rather than stopping the job.
			String prn = PrintUtils.printCenter(text, 32);
			prnItems.add(PrintUtils.getByte(prn));
		} catch (Exception e)
		{
			ErrorLogger.logError(e.getMessage());
		}
	}

	@Override
	public PrintResult print(String printKey, JSONArray printJobs)
	{
		super.print(printKey, printJobs);
		// A null intent means the library could not wrap the queued items; this is reported as
		// BLUETOOTH_ERROR before any activity starts.
		Intent intent = PrintUtils.bindIntent(prnItems);
		if (intent == null)
		{
			return PrintResult.BLUETOOTH_ERROR.setResultMsg("无法绑定打印控件");
		}
		// Any launch failure, such as ctx not being an Activity (ClassCastException) or no
		// activity matching the intent, returns FAIL.
		try
		{
			((Activity) ctx).startActivityForResult(intent, REQUEST_PRINT_CODE);
		} catch (Exception e)
		{
			ErrorLogger.logError(e.getMessage());
			return PrintResult.FAIL.setResultMsg("掌贝打印SDK未安装");
		}
		// SUCCESS means only that the print activity was launched; its outcome comes back later as
		// an activity result tagged REQUEST_PRINT_CODE.
		return PrintResult.SUCCESS.setResultMsg("打印成功");
	}

	@Override
	public synchronized PrintResult handle(String printKey, JSONArray printJobs)
	{
		PrintResult ret = super.handle(printKey, printJobs);
		return ret;
	}
	
	/** 打印 sdk 传输请求 */
	private Queue<PrintUtils.PrintData> prnItems = new LinkedList<PrintUtils.PrintData>();
	/**
	 * Passed to startActivityForResult so the hosting Activity can match the print result in
	 * onActivityResult.
	 */
	public static final int REQUEST_PRINT_CODE = 0x7000001;

	private Queue<PrintUtils.PrintData> getPrinterQueue() {
		// Each block is converted separately so it can carry its own size argument, and all blocks
		// go into a new queue that leaves prnItems untouched.
		Queue<PrintUtils.PrintData> printer = new LinkedList<PrintUtils.PrintData>();
		try {
			StringBuffer result = new StringBuffer();
			// 标题
			result.append(PrintUtils.printCenter("我是标题",32));
			// 分隔线
			result.append(PrintUtils.printLine(32));
			// 头部表单信息
			result.append(PrintUtils.print("2015年6月224日"));
			PrintUtils.PrintData qrCodePrinter = PrintUtils.getByte(result
					.toString());
			printer.add(qrCodePrinter);

			StringBuffer item = new StringBuffer();
			item.append(PrintUtils.print("高宽加倍字"));
			// The width for the enlarged font comes from the library, so centered text fits the
			// shorter line.
			int w = PrintUtils.getLineForTextSize(2);
			item.append(PrintUtils.printCenter("高宽加倍字居中", w));
			qrCodePrinter = PrintUtils.getByte(item.toString(), 2);
			printer.add(qrCodePrinter);

			StringBuffer item1 = new StringBuffer();
			item1.append(PrintUtils.print("我是二倍高字体"));
			qrCodePrinter = PrintUtils.getByte(item1.toString(), 3);
			printer.add(qrCodePrinter);

			StringBuffer item2 = new StringBuffer();
			item2.append(PrintUtils.print("我是二倍宽字体"));
			qrCodePrinter = PrintUtils.getByte(item2.toString(), 4);
			printer.add(qrCodePrinter);

			StringBuffer item3 = new StringBuffer();
			item3.append(PrintUtils.print("我是特大号字"));
			qrCodePrinter = PrintUtils.getByte(item3.toString(), 5);
			printer.add(qrCodePrinter);

			StringBuffer payment = new StringBuffer();
			// 分隔虚线
			payment.append(PrintUtils.printDottedLine(32));
			// 印字内容
			payment.append(PrintUtils.print("能给商户带来利益的应用"));
			payment.append(PrintUtils.printSide("剁椒鱼头", "2份", 32));
			// Column widths of 20 and 12 add up to the 32-character line, and two passes of two
			// rows give four item rows.
			for (int i = 0; i < 2; i++)
			{
				payment.append(PrintUtils.printColumns(20, "剁椒鱼头"));
				payment.append(PrintUtils.printColumns(12, "2份")).append("\n");
				payment.append(PrintUtils.printColumns(20, "凉拌三丝（大份）"));
				payment.append(PrintUtils.printColumns(12, "3份")).append("\n");
			}
			payment.append("\n\n\n");
			qrCodePrinter = PrintUtils.getByte(payment.toString());
			printer.add(qrCodePrinter);

			StringBuffer strLine = new StringBuffer();
			strLine.append("让天下没有难做的掌柜\n");
			strLine.append("  让天下没有难做的掌柜\n");
			strLine.append("    让天下没有难做的掌柜\n");
			strLine.append("      让天下没有难做的掌柜\n");
			qrCodePrinter = PrintUtils.getByte(strLine.toString());
			printer.add(qrCodePrinter);

			return printer;
		} catch (Exception e) {
			e.printStackTrace();
			return printer;
		}
	}
}
