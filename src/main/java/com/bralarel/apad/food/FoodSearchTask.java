/*
 * Runs one dish search for a FoodSearchDialog as an AsyncTask. onPreExecute copies the field's
 * current text into keyword on the UI thread. doInBackground builds the SQL and runs it through
 * the dialog's queryList. onPostExecute then turns up to ten result rows into FoodSearchItem views
 * rendered into the dialog's resultLayout, and keyword and results carry the state between these
 * three steps.
 */
package com.bralarel.apad.food;

import android.os.AsyncTask;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;

import java.util.List;
import java.util.Vector;

final class FoodSearchTask extends AsyncTask {
	final FoodSearchDialog owner;
	
	/**
	 * 搜索关键字.
	 */
	String keyword;
	
	/**
	 * 搜索结果集.
	 */
	List results = new Vector();
	
	FoodSearchTask(FoodSearchDialog foodSearchDialog) {
		super();
		this.owner = foodSearchDialog;
	}
	
	/**
	 * 执行检索.
	 */
	private String runQuery() {
		// An empty keyword skips the query altogether.
		if (!keyword.equals("")) {
			// 转义单引号，避免关键字破坏 SQL 语句
			String escaped = keyword.replace("'", "''");
			String sql = "";
			sql += "SELECT cp.PID cpPid\n";
			sql += "       ,cp.CaiPingID\n";
			sql += "       ,cp.CaiPingName\n";
			sql += "       ,cp.CaiPingName2\n";
			sql += "       ,cp.CaiPingName3\n";
			sql += "       ,cp.JiaGe\n";
			sql += "       ,IFNULL(t.jg,0) hyjg\n";
			sql += "       ,cp.MoRenDanWei\n";
			sql += "       ,cp.JianJie\n";
			sql += "       ,page.PID pagePid\n";
			sql += "       ,IFNULL(cp.CanModName,0) CanModName\n";
			sql += "       ,IFNULL(cp.ShiJia,0) ShiJia\n";
			sql += "       ,food.PID foodPid\n";
			sql += "       ,cp.MoRenDanWei2\n";
			sql += "       ,cp.MoRenDanWei3\n";
			sql += "       ,cp.JianJie2\n";
			sql += "       ,cp.JianJie3\n";
			sql += "FROM CaiPing cp\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sql += "INNER JOIN WL_Food food ON cp.PID = food.CaiP\n";
			sql += "INNER JOIN WL_FoodPage page ON food.FoodPage = page.PID\n";
			sql += "LEFT JOIN (SELECT Cai\n";
			sql += "                  ,MAX(Price) jg\n";
			sql += "           FROM MN_CaiPinAndMember\n";
			sql += "           GROUP BY Cai) t ON t.Cai = cp.PID\n";
			// In String.format, %% yields a literal %. So with the keyword ab, PingYing and the
			// localized name match '%ab%' anywhere in the text, while FuZhuID and CaiPingID match
			// 'ab%' only as a prefix.
			sql += String.format("WHERE (cp.PingYing LIKE '%%%s%%'\n", escaped);
			sql += String.format("      OR cp.FuZhuID LIKE '%s%%'\n", escaped);
			sql += String.format("      OR cp.CaiPingID LIKE '%s%%'\n", escaped);
			sql += String.format("      OR %s LIKE '%%%s%%')\n", this.owner.localizeField("cp.CaiPingName"), escaped);
			// IFNULL turns a missing flag into 0, so only rows whose flag is exactly 1 are
			// excluded.
			sql += "      AND IFNULL(cp.YinCan, 0) <> 1\n";
			sql += "      AND IFNULL(xl.Hide, 0) <> 1\n";
			sql += "      AND IFNULL(dl.Hide, 0) <> 1\n";
			sql += "ORDER BY cp.CaiPingID ASC\n";
			try {
				// If queryList throws, the assignment never happens: the stack trace is logged and
				// results keeps its empty list.
				this.results = this.owner.queryList(sql);
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		}
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return this.runQuery();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ScrollGridBuilder gridBuilder = new ScrollGridBuilder(6, 1);
		gridBuilder.setDirection(1);

		// Caps the display at ten rows; for example, 25 matches show only the first ten in
		// CaiPingID order.
		int count = Math.min(10, results.size());
		
		for (int i = 0; i < count; i++) {
			final ParamList dish = (ParamList) results.get(i);
			
			// Each row gets its own one-element list because a FoodSearchItem lays out only the
			// first dish it is given.
			List dishes = new Vector();
			dishes.add(dish);
			
			DishListView foodItem = new FoodSearchItem(this.owner, this.owner.getContext());
			foodItem.setDishList(dishes);
			foodItem.setScreen(this.owner);
			foodItem.loadItems();
			gridBuilder.addView(foodItem);
		}
		
		gridBuilder.render(this.owner.resultLayout);
	}

	@Override
	protected final void onPreExecute() {
		// The keyword is read here rather than in doInBackground so the EditText is accessed on
		// the UI thread.
		this.keyword = this.owner.searchInput.getText().toString();
	}
}
