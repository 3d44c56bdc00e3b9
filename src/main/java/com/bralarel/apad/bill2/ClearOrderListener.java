/*
 * Handles a click on the bill panel's clear button. After the user confirms, it clears the current
 * bill's dishes, refreshes the service fee and reloads the list.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ClearOrderListener extends SingleClickListener
{
	final TableInfo dialog;

	ClearOrderListener(TableInfo dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void handleClick(View view)
	{
		// The prompt text comes from getPreference with a key and a default Chinese string. A
		// false answer leaves the bill untouched.
		boolean result = dialog.confirm(
				dialog.getPreference("BillMgrDlg.qdyxssycpm", "您确定要清除所点菜品吗？"));
		if (result)
		{
			dialog.deleteFoodsByBill("CUR_BILL_NAME");
			Integer orderNum = dialog.getOrCreateBillId();
			dialog.updateServiceFee(orderNum);
			dialog.reloadDishes();
		}
	}
}
