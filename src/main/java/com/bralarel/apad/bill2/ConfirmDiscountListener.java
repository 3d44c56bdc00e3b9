/*
 * Handles the discount button: it requires a chosen discount, asks for confirmation, then sends a
 * DA_ZHE request with the bill id and the chosen discount name. A missing or failed response shows
 * the network-failure text, and a non-1 code shows the server detail. Code 1 closes the dialog and
 * reloads the owner's dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

/**
 * 打折按键监听器
 *
 */
final class ConfirmDiscountListener extends SingleClickListener {

	/**
	 * 自己
	 */
	final DiscountDialog parent;
	
	/**
	 * ctor
	 * 
	 * @param parent
	 *            自己
	 */
	ConfirmDiscountListener(DiscountDialog parent) {
		super();
		
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleClick(View view) {
		// selectedDiscount stays null until a discount button is pressed, because the dialog's
		// onStart clears it each time it is shown.
		if (this.parent.selectedDiscount == null) {
			// 请 您 选 择 折 扣 方 式 ， 谢 谢 ！
			this.parent.showDefaultMessage(
					this.parent.getPreference("DaZheDlg.qnxzzkfs", "请您选择折扣方式，谢谢！"));
			
			return;
		}
		
		// 信息——您确定要打折吗？
		final String msg = this.parent.getPreference("DaZheDlg.nqdydzm", "您确定要打折吗？");
		
		if (!this.parent.confirm(msg)) {
			return;
		}
		
		final SafeJsonObject request = this.parent.createRequest("DA_ZHE");
		
		request.put("BillID", this.parent.billId);
		request.put("DiscountName", this.parent.selectedDiscount);
		
		final ServerResponse response = this.parent.query(request);
		
		if (response == null || !response.isSuccess()) {
			// 网 络 连 接 失 败 ！
			this.parent.showDefaultMessage(
					this.parent.getPreference("Comm.wlljsb", "网络连接失败！"));
			
			return;
		}
		
		final JsonResult jsonResult = response.toJsonResult();
		
		if (jsonResult.getCode() != 1) {
			this.parent.showDefaultMessage(jsonResult.getDetail());
		}
		else {
			this.parent.dismiss();
			this.parent.owner.reloadDishes(); 
		}
	}

}
