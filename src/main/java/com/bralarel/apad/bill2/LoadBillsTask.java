/*
 * Fetches the pending bills from the server on a background thread and rebuilds the page's bill
 * list on the UI thread. Afterwards it clears the selection and starts LoadFoodsTask, which then
 * has no bill to fetch and shows an empty dish list.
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

final class LoadBillsTask extends AsyncTask {

	final WxBillPage owner;
	/**
	 * Starts empty, so a failed or unsuccessful response leaves no rows to draw.
	 */
	JSONArray bills = new JSONArray();

	private String fetchBills() {
		try {
			final SafeJsonObject request = owner.createRequest("WC_GET_BILLS");
			request.put("BillStatus", "DMD");
			final ServerResponse response = owner.query(request);
			if (response != null && response.isSuccess()) {
				final JsonResult result = response.toJsonResult();
				// Only code 1 replaces the list; any other code is logged and the empty list is
				// kept.
				if (result.getCode() == 1) {
					bills = result.getJSONArray("Data");
				} else {
					ErrorLogger.logError(result.getDetail());
				}
			}
		} catch (Exception error) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(error));
			bills = new JSONArray();
		}
		return null;
	}

	LoadBillsTask(WxBillPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchBills();
	}

	@Override
	protected final void onPostExecute(Object param) {
		try {
			owner.menuItems.clear();
			final ScrollGridBuilder grid = new ScrollGridBuilder(5, 1);
			grid.setDirection(1);
			for (int i = 0; i < bills.length(); i++) {
				// Each row needs six entries read by position, with an integer pid at index 4. A
				// missing or mistyped entry throws and is logged, which skips the render;
				// menuItems keeps the rows added before it.
				final JSONArray row = bills.getJSONArray(i);
				final String itemId = row.getString(0);
				final String itemName = row.getString(1);
				row.getString(2);
				final String itemCount = row.getString(3);
				final Integer itemPid = row.getInt(4);
				final String itemRemark = row.getString(5);
				final BillItemView itemView = new BillItemView(owner, owner.getContext(), itemId, itemName, itemCount, itemPid, itemRemark);
				owner.menuItems.add(itemView);
				grid.addView(itemView);
			}
			grid.render(owner.billItemList);
			// Clears the selection because the rows were just rebuilt and none of them is
			// highlighted.
			owner.selectedBillPid = null;
			final LoadFoodsTask foodsTask = new LoadFoodsTask(owner);
			foodsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
		} catch (Exception error) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(error));
		}
	}
}
