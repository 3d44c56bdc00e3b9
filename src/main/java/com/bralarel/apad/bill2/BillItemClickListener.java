/*
 * Handles a tap on a bill row: highlights it, stores its values as the page's selection and starts
 * loading that bill's dishes.
 */
package com.bralarel.apad.bill2;

import android.os.AsyncTask;
import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.SingleClickListener;

import java.util.Iterator;

final class BillItemClickListener extends SingleClickListener {

	final BillItemView item;

	BillItemClickListener(BillItemView item) {
		super();
		this.item = item;
	}

	@Override
	public final void handleClick(View view) {
		// The row whose hash code matches the tapped one gets the selected drawable; every other
		// row has its background cleared.
		for (Iterator i = item.owner.menuItems.iterator(); i.hasNext();) {
			final BillItemView loopItem = (BillItemView) i.next();
			if (loopItem.hashCode() == item.hashCode()) {
				loopItem.setBackgroundResource(R.drawable.bill_mgr_food_selected);
			} else {
				loopItem.setBackgroundDrawable(null);
			}
		}
		item.owner.selectedBillPid = item.itemPid;
		item.owner.selectedBillId = item.itemId;
		item.owner.selectedItemCode = item.itemRemark;
		// Runs only after the selection is stored, because the task reads selectedBillPid to pick
		// the bill to fetch.
		final LoadFoodsTask foodsTask = new LoadFoodsTask(item.owner);
		foodsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
	}
}
