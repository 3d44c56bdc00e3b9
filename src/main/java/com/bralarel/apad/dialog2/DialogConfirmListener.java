/*
 * Confirm button handler for ManualDishDialog that checks name, price and quantity in that order
 * and copies each into the owner's fields. The first invalid input shows a message, focuses that
 * field and returns without dismissing.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;

final class DialogConfirmListener extends SingleClickListener {

	final ManualDishDialog owner;

	DialogConfirmListener(ManualDishDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleClick(View view) {
		if (ManualDishDialog.isEmpty(owner.nameInput)) {
			owner.showDefaultMessage(owner.getPreference("Comm.qnsrcpmc", "请您输入菜品名称，谢谢！"));
			owner.nameInput.requestFocus();
			return;
		} else {
			owner.dishName = owner.nameInput.getText().toString();
		}
		try {
			// Any text Double.valueOf rejects, including an empty field, lands in the catch;
			// "12.5" becomes BigDecimal 12.5 and "12" becomes 12.0.
			Double price = Double.valueOf(owner.priceView.getText().toString());
			owner.price = BigDecimal.valueOf(price);
		} catch (Exception e) {
			owner.showDefaultMessage(owner.getPreference("Comm.qnsrzqdjg", "请您输入正确的价格，谢谢！"));
			owner.priceView.selectAll();
			owner.priceView.requestFocus();
			return;
		}
		try {
			Double total = Double.valueOf(owner.quantityView.getText().toString());
			owner.total = BigDecimal.valueOf(total);
		} catch (Exception e) {
			owner.showDefaultMessage(owner.getPreference("Comm.qnsrzqdsl", "请您输入正确的数量，谢谢！"));
			owner.quantityView.selectAll();
			owner.quantityView.requestFocus();
			return;
		}
		// enabled becomes true only after all three values have parsed.
		owner.enabled = true;
		owner.dismiss();
	}
}
