/*
 * Handles the discard button: after the user confirms, sends a status update for the selected bill
 * and then reloads the bill list.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;

final class DiscardClickListener extends SingleClickListener {

	final WxBillPage owner;

	DiscardClickListener(WxBillPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleClick(View view) {
		// Nothing happens while no bill is selected; the confirm prompt is shown only when one is.
		if (owner.selectedBillPid != null && owner.confirm("您确定要废弃该账单吗？")) {
			final WxBillPage page = owner;
			Integer billPid = owner.selectedBillPid;
			SafeJsonObject request = page.createRequest("WC_UPG_BILL_STATUS");
			request.put("BillPid", page.selectedBillPid);
			request.put("BillStatus", "YJZ");
			page.query(request);
			owner.loadBills();
		}
	}
}
