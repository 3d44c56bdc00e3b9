/*
 * Loads one dish's name, cooking text and id in the background for an ItemDetailView. On the UI
 * thread it then shows the name as the dialog title and hands the ids to the dialog's RecipeView
 * for a refresh.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.ParamList;

/**
 * 口味做法
 */
final class DetailLoadTask extends AsyncTask {
	
	final ItemDetailView owner;
	
	DetailLoadTask(final ItemDetailView owner) {
		this.owner = owner;
	}
	String foodName = "", cookMethod = "";
	
	private String queryDetail() {
		String sb = "";
		sb += "SELECT xfcp.XiaFeiCaiPingName xfcpName\n";
		sb += "       ,IFNULL(xfcp.ZuoFa,'') zf\n";
		sb += "       ,xfcp.XiaoFeiD\n";
		sb += "FROM XiaoFeiCaiPing xfcp\n";
		// Columns are read by position, so their order must match this SELECT. IFNULL turns a
		// missing ZuoFa into an empty string.
		sb += String.format("WHERE xfcp.PID = %d\n", owner.getSelectedIndex());

		try {
			ParamList plist = owner.queryCursor(sb);
			
			int index = 0;
			
			foodName = plist.getString(index++);
			
			cookMethod = plist.getString(index++);
			
			owner.setPid(plist.getInteger(index++));
			
		} catch (Exception e) {
			// On failure the fields keep their prior values, so the title can end up empty and pid
			// unchanged.
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		// Always null; onPostExecute reads the fields instead of the result.
		return null;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return queryDetail();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		owner.titleView.setText(this.foodName);
		owner.panel.setPendingId(owner.pid);
		owner.panel.setDishId(owner.selectedIndex);
		owner.panel.refresh();
	}
}
