/*
 * Dialog for choosing the cooking methods of one ordered dish, backed by a local database and
 * server requests. show() first fetches the methods already saved on the open bill and inserts
 * them into ZuoFaInShiFa, and it opens the dialog only if that succeeds. resolveId() inserts one
 * XiaoFeiCaiPing row on first use and caches its pid in savedId. dismiss() sends the methods
 * stored under that pid to the server and then deletes the pending row, whatever the outcome.
 */
package com.bralarel.apad.dialog2;

import android.content.Context;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bralarel.apad.bill2.BillItemView2;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

/**
 * 该对话框用于指定一个点菜制法
 * 
 */
public final class OrderDialog extends PracticeDialog
{
	/** 本记录在数据库中的ID */
	private Integer savedId = null;
	/** 是否应用于整份 */
	private Boolean allMod;

	/**
	 * 重新载入制法
	 * 
	 * 如果重新加载失败，则要直接退出
	 */
	private boolean loadOrderedMethods()
	{
		boolean result = false;
		String billID = null;

		// 1) 加载制法
		//
		billID = findBillId(getMethodSource().getSelectedTableId(), getMethodSource().getSelectedBillName()); //$NON-NLS-1$

		// When the selected table has no open bill, the bill name is shown for one second, any
		// pending record is dropped, and false is returned so show() does not open the dialog.
		if (billID == null || billID.equals("")) //$NON-NLS-1$
		{
			showTimedMessage(
					String.format(getPreference("Comm.?wkt", "【%s】未开台"), //$NON-NLS-1$ //$NON-NLS-2$
							getMethodSource().getSelectedBillName()), 1000);
			cancelPending();
		}
		else
		{
			// Request CXZF carries the bill id and this item's itemId. A missing or unsuccessful
			// response goes to the network error branch.
			SafeJsonObject input = createRequest("CXZF"); //$NON-NLS-1$
			input.put("BillID", billID); //$NON-NLS-1$
			input.put("FoodID", this.getPracticeSource().itemId); //$NON-NLS-1$

			ServerResponse response = query(input);

			if (response != null && response.isSuccess())
			{
				JsonResult json = response.toJsonResult();

				// Any code other than 1 is a refusal from the server; its detail text is shown and
				// the load fails.
				if (json.getCode() != 1)
				{
					showTimedMessage(json.getDetail(), 1000);
					cancelPending();
				}
				else
				{
					JSONArray rows = json.getJSONArray("ZuoFa"); //$NON-NLS-1$

					// This is taken before the loop, so the reload below still runs even if every
					// row turns out to be malformed.
					boolean saved = rows.length() > 0;

					for (int i = 0; i < rows.length(); i++)
					{
						try
						{
							JSONObject zuoFa = rows.getJSONObject(i);

							String name = zuoFa.getString("Name"); //$NON-NLS-1$
							double price = zuoFa.getDouble("JiaGe"); //$NON-NLS-1$
							byte isHandWrited = (byte)zuoFa.getInt("IsHandWrited"); //$NON-NLS-1$

							int newId = getMaxPid("ZuoFaInShiFa").intValue() + 1; //$NON-NLS-1$

							String strSQL = ""; //$NON-NLS-1$
							strSQL += "INSERT INTO ZuoFaInShiFa\n"; //$NON-NLS-1$
							strSQL += "\t      ([Pid]\n"; //$NON-NLS-1$
							strSQL += "\t      ,[Name]\n"; //$NON-NLS-1$
							strSQL += "          ,JiaGe\n"; //$NON-NLS-1$
							strSQL += "          ,ShiFa\n"; //$NON-NLS-1$
							strSQL += "          ,SelfAmount\n"; //$NON-NLS-1$
							strSQL += "          ,Unit\n"; //$NON-NLS-1$
							strSQL += "          ,IsHandWrited)\n"; //$NON-NLS-1$
							strSQL += String.format("SELECT %d\n", newId); //$NON-NLS-1$
							strSQL += String.format("       ,'%s'\n", escapeSql(name)); //$NON-NLS-1$
							// The price is inserted as its Java text (12.5 becomes 12.5), and the
							// hand-written flag as a decimal byte.
							strSQL += String.format("       ,%s\n", price); //$NON-NLS-1$
							strSQL += String.format("       , %d sf\n", getOrCreateId()); //$NON-NLS-1$
							strSQL += "       , 0 selfAmount\n"; //$NON-NLS-1$
							strSQL += "       ,''\n";//$NON-NLS-1$
							strSQL += String.format("       ,%s handWrite\n",
									isHandWrited);
							executeUpdate(strSQL);
						}
						catch (JSONException jsonEx)
						{
							jsonEx.printStackTrace();
						}
					}

					// The description is updated and the methods and categories are reloaded only
					// when the server returned at least one row. An empty list still counts as
					// success.
					if (saved)
					{
						updateMiaoShu(getOrCreateId());
						loadMethods();
						loadCategories();
					}

					result = true;
				}
			}
			else
			{
				showTimedMessage(
						getPreference("Comm.wlljsb", "网络连接失败！"), 1000); //$NON-NLS-1$ //$NON-NLS-2$
				cancelPending();
			}
		}

		return result;
	}

	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(final String value)
	{
		// Doubling each single quote keeps the value inside the SQL string literal, so O'Neil
		// becomes O''Neil. A null value stays null, which %s then formats as the text null.
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** 释放掉未经确认的内容 */
	private void cancelPending()
	{
		// Deletes the record under the pending pid and clears savedId, so a second call does
		// nothing and resolveId() will insert again.
		if (this.savedId != null)
		{
			database.deleteByPid(this.savedId);
			this.savedId = null;
		}
	}

	/**
	 * 赋值，重载整份时设为false
	 * 
	 * @param allMod
	 *            是否应用于全份
	 */
	@Override
	public final void setWholeDish(final Boolean allMod)
	{
		// The superclass always receives false, while the caller's value is kept here and sent as
		// AllMod on dismiss.
		super.setWholeDish(false);
		this.allMod = allMod;
	}

	@Override
	protected final Integer resolveId()
	{
		Integer result = null;

		// Once a row is inserted, its pid is reused. With a largest pid of 41, the first call
		// inserts row 42 and later calls return 42 without inserting.
		if (savedId != null)
			result = savedId;
		else
		{
			BillItemView2 billItemView = getPracticeSource();
			String name = billItemView.primaryName;
			String name2 = billItemView.secondaryName;
			String name3 = billItemView.tertiaryName;
			BigDecimal quantity = billItemView.quantity;
			String unit = billItemView.unit;
			BigDecimal price = billItemView.price;
			String foodId = billItemView.foodId;

			// The new row takes the bill item view's names, unit, price, quantity and food id,
			// links to the id from getOrCreateBillId(), and records the current time.
			Integer tmpId = getOrCreateBillId();
			int newId = database.getMaxPid("XiaoFeiCaiPing").intValue() + 1; //$NON-NLS-1$
			String strSQL = ""; //$NON-NLS-1$
			strSQL += "" + "INSERT INTO XiaoFeiCaiPing"; //$NON-NLS-1$ //$NON-NLS-2$
			strSQL += "(PID\n"; //$NON-NLS-1$
			strSQL += "       ,XiaoFeiD\n"; //$NON-NLS-1$
			strSQL += "       ,XiaFeiCaiPingID\n"; //$NON-NLS-1$
			strSQL += "       ,XiaFeiCaiPingName\n"; //$NON-NLS-1$
			strSQL += "       ,XiaFeiCaiPingName2\n"; //$NON-NLS-1$
			strSQL += "       ,XiaFeiCaiPingName3\n"; //$NON-NLS-1$
			strSQL += "       ,JiaGe\n"; //$NON-NLS-1$
			strSQL += "       ,Renamed\n"; //$NON-NLS-1$
			strSQL += "       ,ShouGongGaiJia\n"; //$NON-NLS-1$
			strSQL += "       ,DanWei\n"; //$NON-NLS-1$
			strSQL += "       ,DianCaiShiJian\n"; //$NON-NLS-1$
			strSQL += "       ,DianCaiShuLiang)\n"; //$NON-NLS-1$
			strSQL += String.format("SELECT %d\n", newId); //$NON-NLS-1$
			strSQL += String.format("       ,%d\n", tmpId); //$NON-NLS-1$
			strSQL += String.format("       ,'%s'\n", escapeSql(foodId)); //$NON-NLS-1$
			strSQL += String.format("       ,'%s'\n", escapeSql(name)); //$NON-NLS-1$
			strSQL += String.format("       ,'%s'\n", escapeSql(name2)); //$NON-NLS-1$
			strSQL += String.format("       ,'%s'\n", escapeSql(name3)); //$NON-NLS-1$
			strSQL += String.format("       ,%s\n", price); //$NON-NLS-1$
			strSQL += "       ,0\n"; //$NON-NLS-1$
			strSQL += "       ,0\n"; //$NON-NLS-1$
			strSQL += String.format("       ,'%s'\n", escapeSql(unit)); //$NON-NLS-1$
			strSQL += "       ,CURRENT_TIMESTAMP\n"; //$NON-NLS-1$
			strSQL += String.format("       ,%s\n", quantity); //$NON-NLS-1$

			database.executeUpdate(strSQL);

			savedId = newId;
			result = savedId;
		}

		return result;
	}

	@Override
	protected final void applySelection()
	{
		// Reloads the method source's dishes, if there is a method source, after a selection is
		// applied.
		if (getMethodSource() != null)
			getMethodSource().reloadDishes();
	}

	@Override
	public final void dismiss()
	{
		// Nothing was inserted, so there is nothing to submit or delete.
		if (this.savedId == null)
			super.dismiss();
		else
		{
			String errorMessage = null;

			// 1) 提交所选制法
			//
			String billID = findBillId(getMethodSource().getSelectedTableId(), getMethodSource().getSelectedBillName()); //$NON-NLS-1$

			if (billID == null || billID.equals(""))//$NON-NLS-1$
				errorMessage = String
						.format(getPreference("Comm.?wkt", "【%s】未开台"), //$NON-NLS-1$ //$NON-NLS-2$
								getMethodSource().getSelectedBillName());
			else
			{
				// Request XGZF sends the bill id, the item's foodId and itemId, the method items
				// stored under savedId, and the whole-dish flag.
				SafeJsonObject input = createRequest("XGZF"); //$NON-NLS-1$
				input.put("BillID", billID); //$NON-NLS-1$
				input.put("FoodID", this.getPracticeSource().foodId); //$NON-NLS-1$
				input.put("FoodPID", this.getPracticeSource().itemId); //$NON-NLS-1$
				input.put("CaiShiFa", database.getFoodItems(this.savedId)); //$NON-NLS-1$
				input.put("AllMod", allMod); //$NON-NLS-1$

				ServerResponse response = query(input);

				if (response != null && response.isSuccess())
				{
					JsonResult json = response.toJsonResult();

					if (json.getCode() != 1)
						errorMessage = json.getDetail();
				}
				else
					errorMessage = getPreference("Comm.wlljsb", "网络连接失败！"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// 2) 取消未提交的记录
			//
			cancelPending();

			// 3) 处理结果消息
			//
			if (errorMessage != null)
				showTimedMessage(errorMessage, 1000);
			// The dialog closes even after an error; the error has just been shown for one second.
			super.dismiss();
		}
	}

	public OrderDialog(Context context)
	{
		super(context);
	}

	@Override
	protected final void onStart()
	{
		super.onStart();
	}

	@Override
	public final void show()
	{
		// If loading fails, the reason has already been shown and the dialog stays closed.
		if (this.loadOrderedMethods())
			super.show();
	}

}
