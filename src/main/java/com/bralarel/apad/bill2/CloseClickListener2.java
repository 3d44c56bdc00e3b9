/*
 * Cancel handler for the whole-order refund dialog; it only dismisses the dialog and records
 * nothing.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CloseClickListener2 extends SingleClickListener {
	private final WholeOrderRefundDialog owner;

	CloseClickListener2(WholeOrderRefundDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handleClick(View v) {
		owner.dismiss();
	}
}
