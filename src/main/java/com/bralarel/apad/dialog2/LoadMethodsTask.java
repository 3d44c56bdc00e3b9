/*
 * Loads the heading and summary text for the practice dialog on a worker thread, then writes them
 * into owner.titleLabel and owner.detailLabel. In whole-dish mode, it joins element 2 of each
 * selectedItems entry with commas; otherwise, it reads the name and method columns of the item's
 * XiaoFeiCaiPing row.
 */
package com.bralarel.apad.dialog2;

import android.os.AsyncTask;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.ParamList;

final class LoadMethodsTask extends AsyncTask {
	
	String title;
	String summary;
	
	final PracticeDialog owner;
	
	LoadMethodsTask(PracticeDialog owner) {
		this.owner = owner;
	}
	
	private String loadData() {
		Object[] data;
		ParamList row;
		String query;
		String method;
		
		if (owner.wholeDish) {
			title = "整单做法";
			summary = "";
			
			for (Object value : owner.selectedItems) {
				data = (Object[]) value;
				method = (String) data[2];
				
				// The first method starts the text, so items "A", "B" give "A,B" with no leading
				// comma.
				if (summary.equals(""))
					summary = method;
				else
					summary = String.format("%s,%s", summary, method);
			}
		} else {
			query = "";
			query = query + "SELECT XiaFeiCaiPingName\n";
			query = query + "       ,IFNULL(ZuoFa,'') zf\n";
			query = query + "FROM XiaoFeiCaiPing\n";
			query = query + String.format("WHERE PID = %d\n", owner.resolveId());
			try {
				row = owner.queryCursor(query);
				title = row.getString(0);
				summary = row.getString(1);
			} catch (Exception e) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				title = "";
				summary = "";
			}
		}
		
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadData();
	}

	@Override
	protected final void onPostExecute(Object result) {
		owner.titleLabel.setText(title);
		owner.detailLabel.setText(summary);
	}
}
