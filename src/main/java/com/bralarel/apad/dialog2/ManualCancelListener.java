/*
 * Cancel button for ManualDishDialog2: sets confirmed to false before dismissing, so the caller,
 * resuming after show(), sees the dialog was cancelled.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ManualCancelListener extends SingleClickListener {

	final ManualDishDialog2 owner;

	ManualCancelListener(ManualDishDialog2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleClick(View view) {
		owner.confirmed = false;
		owner.dismiss();
	}
}
