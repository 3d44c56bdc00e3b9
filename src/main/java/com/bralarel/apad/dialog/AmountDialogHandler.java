/*
 * A handler whose sole job is to end the amount dialog's nested message loop. Any message it
 * receives throws, and show() catches that exception in order to return.
 */
package com.bralarel.apad.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * AmountInputDialog对应的消息处理体
 */
final class AmountDialogHandler extends Handler
{
    AmountDialogHandler(AmountInputDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        throw new RuntimeException();
    }

    private final AmountInputDialog dialog;
}
