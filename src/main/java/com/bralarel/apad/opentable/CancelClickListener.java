/*
 * Closes the dialog when the cancel button is clicked, which also lets the blocking
 * NumberInputDialog.show() return.
 */
package com.bralarel.apad.opentable;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelClickListener extends SingleClickListener {
	final NumberInputDialog dialog;

	CancelClickListener(final NumberInputDialog d) {
		super();
		dialog = d;
	}

	@Override
	public final void handleClick(final View v) {
		dialog.dismiss();
	}
}
