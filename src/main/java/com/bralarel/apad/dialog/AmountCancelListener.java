/*
 * Handles the cancel button of the amount dialog. It marks the dialog as not confirmed and
 * dismisses it, and that dismiss is what ends the dialog's modal wait in show().
 */
package com.bralarel.apad.dialog;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * “取消”按钮的点击事件
 */
final class AmountCancelListener extends SingleClickListener
{
    AmountCancelListener(AmountInputDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * 实际点击事件内容
     *
     * @param sender 按钮自身
     */
    @Override
    public final void handleClick(View sender)
    {
        this.dialog.confirmed = false;
        this.dialog.dismiss();
    }

    private final AmountInputDialog dialog;
}
