/*
 * Handles the confirm button of the amount dialog. It parses the typed text, stores the result as
 * the dialog's amount and closes the dialog as confirmed.
 */
package com.bralarel.apad.dialog;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;

/**
 * “确定”按钮的回调事件
 */
final class AmountConfirmListener extends SingleClickListener
{
    AmountConfirmListener(AmountInputDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * 实际执行点击事件的内容
     *
     * @param sender 按扭自身
     */
    @Override
    public final void handleClick(View sender)
    {
        try
        {
            // The text is parsed through Double first, so "12.5" becomes 12.5. Empty text or a
            // lone "." throws; the catch then keeps the dialog open with the text selected for
            // retyping, and the old amount stays in place.
            this.dialog.amount = BigDecimal.valueOf(Double.valueOf(
                this.dialog.amountInput.getText().toString()));
        }
        catch (Exception ignore)
        {
            this.dialog.amountInput.selectAll();
            this.dialog.amountInput.requestFocus();
            return;
        }

        this.dialog.confirmed = true;
        this.dialog.dismiss();
    }

    private final AmountInputDialog dialog;
}
