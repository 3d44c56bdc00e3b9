/*
 * Ends ConfirmDialog's nested message loop. Any message throws a RuntimeException, which
 * propagates out of Looper.loop() to the catch in showForResult().
 */
package com.bralarel.apad.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * ConfirmDialog显示窗体的返回句柄
 */
final class ConfirmDialogHandler extends Handler
{
    ConfirmDialogHandler(ConfirmDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        throw new RuntimeException();
    }

    private final ConfirmDialog dialog;
}
