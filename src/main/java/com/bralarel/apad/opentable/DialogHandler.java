/*
 * Throws on any message. NumberInputDialog.dismiss() posts one, and the exception unwinds the
 * nested Looper.loop() inside show().
 */
package com.bralarel.apad.opentable;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {
	final NumberInputDialog dialog;

	DialogHandler(final NumberInputDialog d) {
		super();
		dialog = d;
	}

	@Override
	public final void handleMessage(final Message msg) {
		throw new RuntimeException();
	}
}
