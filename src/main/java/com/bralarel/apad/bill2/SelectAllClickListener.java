/*
 * Click handler that selects all text in the input it was built with and gives it focus; the
 * quantity dialog passes its measure input.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.widget.SingleClickListener;

final class SelectAllClickListener extends SingleClickListener
{
	final DishQuantityDialog owner;
	InputView input;
	
	public SelectAllClickListener(DishQuantityDialog dlg, InputView input)
	{
		this.owner = dlg;
		this.input = input;
	}

	@Override
	public final void handleClick(View v) {
		input.selectAll();
		input.requestFocus();
	}
}
