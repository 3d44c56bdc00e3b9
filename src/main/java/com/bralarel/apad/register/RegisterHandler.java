package com.bralarel.apad.register;

import android.os.Handler;
import android.os.Message;

/**
 * Handler whose only job is to end MemberRegisterDialog's nested loop when dismiss() posts to it.
 */
final class RegisterHandler extends Handler {
    final MemberRegisterDialog owner;

    RegisterHandler(MemberRegisterDialog owner) {
        this.owner = owner;
    }

    // Throwing ends the nested Looper.loop() started in show()
    @Override
    public void handleMessage(Message msg) {
        throw new RuntimeException();
    }
}
