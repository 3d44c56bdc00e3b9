/*
 * Confirm button for ManualDishDialog2: it checks the name, then parses the price into a
 * BigDecimal, and only when both pass does it set confirmed to true and dismiss.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;

final class ManualConfirmListener extends SingleClickListener {

	final ManualDishDialog2 owner;

	ManualConfirmListener(ManualDishDialog2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleClick(View view) {
		// An empty name is rejected only while edited is false; when edited is true, an empty
		// field is accepted and stored as an empty string.
		if (owner.isEmpty(owner.nameEdit) && !owner.edited) {
			owner.showDefaultMessage(owner.getPreference("Comm.qnsrcpmc", "请您输入名称，谢谢！"));
			owner.nameEdit.requestFocus();
			return;
		} else {
			owner.name = owner.nameEdit.getText().toString();
		}
		try {
			Double price = Double.valueOf(owner.priceEdit.getText().toString());
			owner.price = BigDecimal.valueOf(price);
		} catch (Exception e) {
			owner.showDefaultMessage(owner.getPreference("Comm.qnsrzqdjg", "请您输入正确的价格，谢谢！"));
			owner.priceEdit.selectAll();
			owner.priceEdit.requestFocus();
			return;
		}
		owner.confirmed = true;
		owner.dismiss();
	}
}
