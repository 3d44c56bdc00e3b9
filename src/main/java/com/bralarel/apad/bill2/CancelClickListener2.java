/*
 * Closes the OrderDialog it was built for and sends nothing; PreloadUserTask clears that dialog's
 * inputs the next time the dialog starts.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelClickListener2 extends SingleClickListener
{

    final OrderDialog dialog;

    private CancelClickListener2(OrderDialog orderdialog)
    {
        super();
        dialog = orderdialog;
    }


    CancelClickListener2(OrderDialog orderdialog, byte marker)
    {
        this(orderdialog);
    }

    @Override
    public final void handleClick(View view)
    {
        dialog.dismiss();
    }
}
