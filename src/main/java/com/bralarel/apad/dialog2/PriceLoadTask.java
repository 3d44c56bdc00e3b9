/*
 * Loads the unit names and prices for the dish whose PID is owner.index and turns them into option
 * buttons in ManualDishDialog. onPreExecute clears the current selection, and doInBackground fills
 * the prices map from two queries. onPostExecute, on the UI thread, then rebuilds the buttons
 * together with the dialog's parallel name, button and price lists.
 */
package com.bralarel.apad.dialog2;

import android.graphics.Color;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PriceLoadTask extends AsyncTask<Object, Object, Object> {

	final ManualDishDialog owner;
	/**
	 * LinkedHashMap keeps query order, so the CaiPing default unit comes first; a later row with
	 * the same unit name replaces that price but keeps the first position.
	 */
	Map<String, BigDecimal> prices = new LinkedHashMap<String, BigDecimal>();

	PriceLoadTask(ManualDishDialog manualDishDialog) {
		this.owner = manualDishDialog;
	}

	private String loadPrices() {
		try {
			String sql = "";
			sql += String.format("SELECT %s\n", owner.localizeField("MoRenDanWei"));
			sql += "       ,JiaGe\n";
			sql += "FROM CaiPing\n";
			sql += String.format("WHERE PID = %d\n", owner.index);
			ParamList defPrice = owner.queryCursor(sql);
			if (defPrice != null) {
				prices.put(defPrice.getString(0), defPrice.getDecimal(1));
			}
			sql = String.format("SELECT %s\n", owner.localizeField("dwjg.DanWeiMing"));
			sql += "       ,dwjg.JiaGe\n";
			sql += "FROM CPDanWeiJiaGe dwjg\n";
			sql += "INNER JOIN CaiPing cp ON dwjg.CaiP = cp.PID\n";
			sql += String.format("WHERE cp.PID = %d\n", owner.index);
			List<ParamList> plist = owner.queryList(sql);
			for (ParamList cur : plist) {
				prices.put(cur.getString(0), cur.getDecimal(1));
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadPrices();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ScrollGridBuilder builder = new ScrollGridBuilder(1, 4);
		builder.setDirection(0);
		// The three lists are cleared and refilled together, so index i in each one refers to the
		// same option.
		owner.optionButtons.clear();
		owner.optionNames.clear();
		owner.optionPrices.clear();
		for (String s : prices.keySet()) {
			BigDecimal price = prices.get(s);
			BackgroundTextButton option = new BackgroundTextButton(owner.getContext(), R.drawable.tbl_mgr_tbl_empty,
					R.drawable.tbl_mgr_tbl_empty);
			option.setOnClickListener(new DishClickListener(owner, s, price));
			option.setText(s);
			option.setTextColor(Color.BLACK);
			option.setTextSize(owner.getTextSize());
			builder.addView(option);
			owner.optionNames.add(s);
			owner.optionButtons.add(option);
			owner.optionPrices.add(price);
		}
		builder.render(owner.optionsLayout);
		owner.refreshOptionChecks();
	}

	@Override
	protected final void onPreExecute() {
		owner.setSelectedName(null);
		owner.setSelectedPrice(null);
	}
}
