/*
 * Cancel handler for the quantity dialog: it clears the confirmed flag, then dismisses the dialog,
 * which also ends the blocking show() loop.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelClickListener extends SingleClickListener
{
	private final DishQuantityDialog owner;
	
	CancelClickListener(DishQuantityDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void handleClick(View v) {
		owner.confirmed = false;
		owner.dismiss();
	}
}
