/*
 * Opens a new DishCleanPage, built with the context of the function menu dialog that owns this
 * listener, each time the button is tapped.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog3.DishCleanPage;
import com.bralarel.lib.widget.SingleClickListener;

final class InfoDialogListener extends SingleClickListener {

	final FuncMenuDialog owner;

	InfoDialogListener(FuncMenuDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleClick(View view) {
		final DishCleanPage info = new DishCleanPage(owner.getContext());
		info.show();
	}
}
