/*
 * Handles the no button of ConfirmDialog. It closes the dialog, records 0 and posts the message
 * that ends the loop in showForResult().
 */
package com.bralarel.apad.dialog;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * “否”按钮触发的点击事件
 */
final class CancelClickListener extends SingleClickListener
{
    CancelClickListener(ConfirmDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * 执行点击事件的实际消息体
     *
     * @param sender 控件本身
     */
    @Override
    public final void handleClick(View sender)
    {
        this.dialog.dismiss();
        this.dialog.result = 0;
        // The value must be stored before this message ends the loop, because showForResult()
        // returns result right after.
        this.dialog.handler.sendMessage(this.dialog.handler.obtainMessage());
    }

    private final ConfirmDialog dialog;
}
