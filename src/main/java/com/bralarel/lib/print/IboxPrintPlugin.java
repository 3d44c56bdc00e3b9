/*
 * Printer plugin that does not write to a port: text passed to writeText is collected as items of
 * a PrintJobInfo, and the finished job is handed to the "torderel_print" system service. print
 * starts a fresh job, calls the base print, then submits whatever writeText and printRows added,
 * with a PrintStatusCallback that only logs status changes. connect, disconnect and writeBytes do
 * nothing, so raw byte output is dropped.
 */
package com.bralarel.lib.print;

import android.content.Context;

import com.torderel.print.IPrintJobStatusCallback;
import com.torderel.print.PrintManager;
import com.torderel.print.model.CharacterParams;
import com.torderel.print.model.PrintItemJobInfo;
import com.torderel.print.model.PrintJobInfo;
import com.bralarel.lib.common.BluetoothPrinter;
import com.bralarel.lib.common.PrintResult;

import org.json.JSONArray;

public final class IboxPrintPlugin extends BluetoothPrinter
{
	private PrintJobInfo printJob;
	private IPrintJobStatusCallback callback;
	
	public IboxPrintPlugin(Context context)
	{
		super(context);
		
		this.callback = new PrintStatusCallback(this);
		this.printJob = new PrintJobInfo();
	}
	
	public final String findPrinter()
	{
		return "torderel_print";
	}
	
	public final boolean connect(String port) 
	{
		return true;
	}
	
	public final void disconnect()
	{
	}	
	
	public final void writeBytes(byte[] buffer) 
	{
	}
	
	public final void writeText(String text) 
	{
		CharacterParams param = new CharacterParams();
        // Maps the base class's current font size to width and height multipliers; any other size
        // leaves CharacterParams at its defaults. Example: DOUBLE_HIGHT gives width 1 and height
        // 2.
        switch (super.getFontSize())
        {
        	case DOUBLE_WIDTH:
        		param.setFontSizeWidth(2); 
        		param.setFontSizeHeight(1);
        		break;
        	case DOUBLE_HIGHT:
        		param.setFontSizeWidth(1); 
        		param.setFontSizeHeight(2);
        		break;
        	case DOUBLE_BOTH:
        		param.setFontSizeWidth(2); 
        		param.setFontSizeHeight(2);
        		break;
        	default:
        		break;
        }
		
        PrintItemJobInfo job = new PrintItemJobInfo(String.format("", text), param);
        this.printJob.addPrintItemJobTask(job);
	}
	
	public final synchronized PrintResult printRows(String cmd, JSONArray rows)
	{
		final PrintResult result = super.printRows(cmd, rows);
		
		// Three newlines are appended as a separate item only when the base row printing
		// succeeded.
		if (result == PrintResult.SUCCESS)
		{
			this.printJob.addPrintItemJobTask(new PrintItemJobInfo("\n\n\n", new CharacterParams()));
		}
		
		return result;		
	}
	
	public final PrintResult print(String cmd, JSONArray values)
	{
		// A new PrintJobInfo on every call keeps items from an earlier print out of this job; it
		// also replaces the one made in the constructor.
		this.printJob = new PrintJobInfo();
		super.print(cmd, values);
		
		PrintManager printManager = (PrintManager) this.context.getSystemService("torderel_print");
		printManager.printLocaleJob(this.printJob, this.callback);
		// Success is reported as soon as the job is handed to the service; the real outcome only
		// reaches the callback, which just logs it.
		return PrintResult.SUCCESS.setMessage("");
	}
}
