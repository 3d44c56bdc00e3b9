/*
 * Cancel button handler for ManualDishDialog: clears the owner's enabled flag and then dismisses,
 * so enabled reads false after a cancel.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class DialogCancelListener extends SingleClickListener {

	final ManualDishDialog owner;

	DialogCancelListener(ManualDishDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleClick(View view) {
		owner.enabled = false;
		owner.dismiss();
	}
}
