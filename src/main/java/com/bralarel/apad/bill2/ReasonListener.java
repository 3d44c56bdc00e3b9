/*
 * Stores its reason string as the WholeOrderRefundDialog's selectedKey, which CancelAllListener
 * later sends as Reason. It then has the dialog reload its reason list.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ReasonListener extends SingleClickListener
{

    final WholeOrderRefundDialog dialog;
    private String reason;

    public ReasonListener(WholeOrderRefundDialog wholeorderrefunddialog, String s)
    {
        super();
        dialog = wholeorderrefunddialog;
        reason = s;
    }

    @Override
    public final void handleClick(View view)
    {
        dialog.selectedKey = reason;
        dialog.loadRefundReasons();
    }
}
