/*
 * Fetches the dishes of the page's selected bill in the background, then fills the detail list
 * with one FoodDetailRowView per dish and shows the sum of their amounts as the total. With no
 * bill selected no request is sent, so the list renders empty and the total is 0.0. Callers create
 * a new task for each load, because an AsyncTask instance runs only once.
 */
package com.bralarel.apad.bill2;

import android.os.AsyncTask;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import org.json.JSONArray;

final class LoadFoodsTask extends AsyncTask {

	final WxBillPage owner;
	JSONArray foods = new JSONArray();
	/**
	 * Starts at 0.0 for each task, so totals never carry over between loads.
	 */
	Double total = 0.0;

	LoadFoodsTask(WxBillPage owner) {
		super();
		this.owner = owner;
	}

	private String fetchFoods() {
		try {
			if (owner.selectedBillPid != null) {
				final SafeJsonObject request = owner.createRequest("WC_GET_FOODS");
				request.put("BillPid", owner.selectedBillPid);
				final ServerResponse response = owner.query(request);
				if (response != null && response.isSuccess()) {
					final JsonResult result = response.toJsonResult();
					if (result.getCode() == 1) {
						foods = result.getJSONArray("Data");
					} else {
						ErrorLogger.logError(result.getDetail());
					}
				}
			}
		} catch (Exception error) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(error));
			foods = new JSONArray();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchFoods();
	}

	@Override
	protected final void onPostExecute(Object param) {
		try {
			// Stored on the page even when empty, replacing the previous bill's dishes.
			owner.foods = foods;
			final ScrollGridBuilder grid = new ScrollGridBuilder(6, 1);
			grid.setDirection(1);
			for (int i = 0; i < foods.length(); i++) {
				final JSONArray row = foods.getJSONArray(i);
				final String foodPid = row.getString(0);
				final String foodName = row.getString(1);
				final String foodUnit = row.getString(2);
				final Double foodPrice = row.getDouble(3);
				final Double foodQty = row.getDouble(4);
				final Double foodAmount = row.getDouble(5);
				// The total adds up the amounts in column 5 as sent, not price times quantity;
				// amounts of 12.5 and 7.5 give 20.0.
				total += foodAmount;
				final FoodDetailRowView rowView = new FoodDetailRowView(owner, owner.getContext(), i + 1, foodName, foodPrice, foodQty, foodUnit, foodAmount);
				grid.addView(rowView);
			}
			grid.render(owner.foodDetailList);
			owner.totalLabel.setText(owner.getPreference("BillMgrDlg.hj", "合计："));
			owner.totalValue.setText(owner.formatQuantity(total));
		} catch (Exception error) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(error));
		}
	}
}
