/*
 * Background task that prints the "PrintJob" array of a JSON result with a command chosen by the
 * caller, skipping silently when the key is absent. Unlike CommandTask it does not ask the plugin
 * for a command; the print result is discarded.
 */
package com.bralarel.lib.print;

import android.os.AsyncTask;

import com.bralarel.lib.common.BluetoothPrinter;
import com.bralarel.lib.http.JsonResult;

import org.json.JSONArray;

final class PrintJobTask extends AsyncTask<Object, Object, Object> {
	final OrderManager owner;
	private final BluetoothPrinter plugin;
	private final String command;
	private final JsonResult printJsonSource;
	
	PrintJobTask(OrderManager owner, 
			JsonResult printJsonSource, BluetoothPrinter plugin, String command) {
		this.owner = owner;
		this.printJsonSource = printJsonSource;
		this.plugin = plugin;		
		this.command = command;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		if (this.printJsonSource.has("PrintJob"))
		{
			JSONArray rows = this.printJsonSource.getJSONArray("PrintJob");				
			this.plugin.print(this.command, rows);
		}
		
		return null;
	}
}
