package com.bralarel.apad.register;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that exists only to break MessageDialog's nested event loop when the dialog is
 * dismissed.
 */
final class DismissHandler extends Handler {
    final MessageDialog owner;

    DismissHandler(MessageDialog owner) {
        this.owner = owner;
    }

    // Throwing ends the nested Looper.loop() started in show()
    @Override
    public void handleMessage(Message msg) {
        throw new RuntimeException();
    }
}
