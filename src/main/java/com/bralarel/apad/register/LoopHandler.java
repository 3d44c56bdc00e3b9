package com.bralarel.apad.register;

import android.os.Handler;
import android.os.Message;

/**
 * Ends MemberLoginDialog's nested loop by throwing when dismissWithResult posts a message.
 */
final class LoopHandler extends Handler {
    final MemberLoginDialog owner;

    LoopHandler(MemberLoginDialog owner) {
        this.owner = owner;
    }

    // Throwing ends the nested Looper.loop() started in showAndWait()
    @Override
    public void handleMessage(Message msg) {
        throw new RuntimeException();
    }
}
