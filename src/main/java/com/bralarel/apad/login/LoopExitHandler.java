/*
 * Throws on any message it receives, so the exception unwinds out of the Looper.loop call in
 * UserLoginDialog.show and lets that blocking show return after dismiss.
 */
package com.bralarel.apad.login;

import android.os.Handler;
import android.os.Message;

/**
 * 继承android系统的Handler，用于创建一个异常退出的消息处理
 */
final class LoopExitHandler extends Handler {

    final UserLoginDialog dialog;

    LoopExitHandler(final UserLoginDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * 用于接收每次到来的消息事件
     * @param msg
     */
    @Override
    public void handleMessage(final Message msg) {
        throw new RuntimeException();
    }
}
