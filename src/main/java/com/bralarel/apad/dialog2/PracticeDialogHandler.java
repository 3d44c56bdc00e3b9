/*
 * Throws a RuntimeException on the message PracticeDialog.dismiss() posts, unwinding the nested
 * Looper.loop() in show().
 */
package com.bralarel.apad.dialog2;

import android.os.Handler;
import android.os.Message;

final class PracticeDialogHandler extends Handler {
	
	final PracticeDialog owner;
	
	PracticeDialogHandler(PracticeDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		throw new RuntimeException();
	}
}
