/*
 * Background task that asks a printer plugin for its command name and, when one comes back, prints
 * the "PrintJob" array of the given JSON result with it; the print result is discarded.
 */
package com.bralarel.lib.print;

import android.os.AsyncTask;

import com.bralarel.lib.common.BluetoothPrinter;
import com.bralarel.lib.http.JsonResult;

import org.json.JSONArray;

final class CommandTask extends AsyncTask<Object, Object, Object> {
	final OrderManager owner;
	private final BluetoothPrinter plugin;
	private final JsonResult jsonSource;
	
	CommandTask(OrderManager owner, BluetoothPrinter plugin, JsonResult jsonSource) {
		this.owner = owner;
		this.plugin = plugin;
		this.jsonSource = jsonSource;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		String cmd = this.plugin.findPrinter();
		
		// A null command from findPrinter skips printing entirely.
		if (cmd != null)
		{
			JSONArray rows = this.jsonSource.getJSONArray("PrintJob");				
			this.plugin.print(cmd, rows);
		}
		
		return null;
	}
}
