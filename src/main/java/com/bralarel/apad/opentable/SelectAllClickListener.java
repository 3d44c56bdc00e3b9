/*
 * Selects all the text in the one InputView it was built with and gives that view focus when its
 * button is clicked.
 */
package com.bralarel.apad.opentable;

import android.view.View;

import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.widget.SingleClickListener;

final class SelectAllClickListener extends SingleClickListener {
	final NumberInputDialog dialog;
	
	InputView input;

	public SelectAllClickListener(NumberInputDialog d, InputView input) {
		super();
		dialog = d;
		this.input = input;
	}

	@Override
	public final void handleClick(final View v) {
		input.selectAll();
		input.requestFocus();
	}
	
}
