/*
 * Loads one dish's units and prices off the UI thread and builds the unit buttons of the quantity
 * dialog. The background step fills an ordered map of unit name to price plus the list of
 * NoBilling units; onPostExecute makes one button per map entry, refills the dialog's parallel
 * lists and redraws the checks.
 */
package com.bralarel.apad.bill2;

import android.graphics.Color;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DishLoadTask extends AsyncTask
{
	final DishQuantityDialog owner;
	/**
	 * Insertion order decides button order; a repeated unit name replaces its price but keeps its
	 * first position.
	 */
	Map priceByKey = new LinkedHashMap();
	List noBillingKeys = new ArrayList();
	
	DishLoadTask(DishQuantityDialog owner)
	{
		this.owner = owner;
	}
	
	private String loadDishes()
	{
		try {
			List list = owner.queryNoBillingDishes();

			for (Object o : list) {
				ParamList pl = (ParamList)o;
				priceByKey.put(pl.getString(0), pl.getDecimal(1));
				// Column 2 is the NoBilling flag; a value of 1 marks a count unit, which the
				// dialog routes to the count input.
				if (pl.getInteger(2) == 1) {
					noBillingKeys.add(pl.getString(0));
				}
			}
			
			// With no NoBilling rows the dialog is told it has no count units and the default unit
			// goes after the other units. Otherwise the order is count units, then the default
			// unit, then the other units.
			if(list.size() == 0)
			{
				owner.setHasItems(false);
				reloadDishes(list);
				loadDefaultDish();
				
			}
			else{
				loadDefaultDish();
				reloadDishes(list);
			}
		} catch (Exception e) {
			// Errors are only logged; onPostExecute still builds buttons from whatever was
			// collected.
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		
		return null;
	}
	
	private void reloadDishes(List list){
		/* 取得计量单位 */
		String sql = "";

		sql += String.format("SELECT %s\n", owner.localizeField("dwjg.DanWeiMing"));
		sql += "       ,dwjg.JiaGe\n";
		sql += "       ,dwjg.NoBilling\n";
		sql += "FROM CPDanWeiJiaGe dwjg\n";
		sql += "INNER JOIN CaiPing cp ON dwjg.CaiP = cp.PID\n";
		sql += String.format("WHERE cp.CaiPingID = '%s'\n", DishQuantityDialog.escapeSql(owner.caiPingId));
		sql += "AND NoBilling = 0\n";
		sql += "ORDER BY dwjg.PID \n";
		
		list.clear();
		list = owner.queryList(sql);

		for (Object o : list) {
			ParamList pl = (ParamList)o;
			priceByKey.put(pl.getString(0), pl.getDecimal(1));
			if (pl.getInteger(2) == 1) {
				noBillingKeys.add(pl.getString(0));
			}
		}
	}

	private void loadDefaultDish(){
		String sql = "";
		
		sql += String.format("SELECT %s\n", owner.localizeField("MoRenDanWei"));
		sql += "       ,JiaGe\n";
		// The default unit is given a constant NoBilling of 0 and is never added to noBillingKeys,
		// so it lands on the measure side.
		sql += "       ,0 NoBilling\n";
		sql += "FROM CaiPing\n";
		sql += String.format("WHERE CaiPingID = '%s'\n", DishQuantityDialog.escapeSql(owner.caiPingId));

		ParamList pl = owner.queryCursor(sql);
		// No matching dish row adds nothing.
		if (pl != null) {
			priceByKey.put(pl.getString(0), pl.getDecimal(1));
		}
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {
		return loadDishes();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ScrollGridBuilder grid = new ScrollGridBuilder(1, 4);
		grid.setDirection(0);
		owner.dishButtons.clear();
		owner.dishKeys.clear();
		owner.dishPrices.clear();
		
		for (Object o : priceByKey.keySet()) {
			String unit = (String)o;
			BigDecimal price = (BigDecimal)priceByKey.get(unit);
			
			BackgroundTextButton button =
				new BackgroundTextButton(owner.getContext(),
						R.drawable.tbl_mgr_tbl_empty,
						R.drawable.tbl_mgr_tbl_empty);
			button.setOnClickListener(new DishItemClickListener(owner, unit, price));
			// The label is the price rounded half-even to two decimals in the device currency,
			// then the unit, e.g. 12.345 and 'kg' give 12.34 with a currency sign, then '/kg'.
			button.setText(String.format("%s/%s", NumberFormat.getCurrencyInstance().format(price.setScale(2, BigDecimal.ROUND_HALF_EVEN)), unit));
			button.setTextColor(Color.BLACK);
			button.setTextSize(owner.getTextSize());
			grid.addView(button);
			
			// The three lists stay index-aligned; refreshChecks reads all of them by the same
			// index.
			owner.dishKeys.add(unit);
			owner.dishButtons.add(button);
			owner.dishPrices.add(price);
		}
		
		grid.render(owner.dishButtonsLayout);
		// Assigned before refreshChecks, which uses it to split count units from measure units.
		owner.noBillingKeys = noBillingKeys;
		owner.refreshChecks();
	}
}
