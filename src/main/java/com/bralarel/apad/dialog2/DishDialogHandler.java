/*
 * Throws a RuntimeException for any message, which ends whatever Looper.loop() call on its thread
 * is dispatching it.
 */
package com.bralarel.apad.dialog2;

import android.os.Handler;
import android.os.Message;

final class DishDialogHandler extends Handler {

	final ManualDishDialog owner;

	DishDialogHandler(ManualDishDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		throw new RuntimeException();
	}
}
