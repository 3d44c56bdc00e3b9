/*
 * Handler for ManualDishDialog2 that throws on any message; dismiss() sends one, which ends the
 * Looper.loop() running inside show().
 */
package com.bralarel.apad.dialog2;

import android.os.Handler;
import android.os.Message;

final class ManualDialogHandler extends Handler {

	final ManualDishDialog2 owner;

	ManualDialogHandler(ManualDishDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		throw new RuntimeException();
	}
}
