/*
 * Handles the discount dialog's cancel-discount button. After the user confirms, it sends a
 * CHE_XIAO_DA_ZHE request carrying the dialog's bill id. On error it shows a network-failure or
 * server message; on success it closes the dialog and has the owning screen reload its dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

/**
 * 撤销打折监听器
 *
 */
final class CancelDiscountListener extends SingleClickListener {
	
	/**
	 * 自己
	 */
	final DiscountDialog parent;
	
	/**
	 * 创建撤销打折监听器
	 *
	 * @param parent 自己
	 */
	CancelDiscountListener(DiscountDialog parent) {
		super();
		
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleClick(View view) {
		// 信息——您确定要撤销打折吗？
		String message = this.parent.getPreference("DaZheDlg.nqdycxdzm", "您确定要撤销打折吗？");
		
		if (!this.parent.confirm(message)) {
			return;
		}
		
		// Reached only when confirm returned true; billId is whatever the caller passed to
		// setBillId.
		final SafeJsonObject request = this.parent.createRequest("CHE_XIAO_DA_ZHE");
		
		request.put("BillID", this.parent.billId);
		
		final ServerResponse response = this.parent.query(request);
		
		if (response == null || !response.isSuccess()) {
			// 网 络 连 接 失 败 ！
			this.parent.showDefaultMessage(
					this.parent.getPreference("Comm.wlljsb", "网络连接失败！"));
			
			return;
		}
		
		final JsonResult jsonResult = response.toJsonResult();
		
		// Only code 1 counts as success; any other code leaves the dialog open and shows the
		// server's detail text.
		if (jsonResult.getCode() != 1) {
			this.parent.showDefaultMessage(jsonResult.getDetail());
		}
		else {
			this.parent.dismiss();
			this.parent.owner.reloadDishes(); 
		}
	}

}
