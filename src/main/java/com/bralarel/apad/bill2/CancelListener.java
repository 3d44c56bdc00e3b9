/*
 * Closes the refund dialog it was built with when clicked; no request is sent and no dialog state
 * is reset.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelListener extends SingleClickListener {

    final RefundDialog dialog;

    CancelListener(RefundDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
        dialog.dismiss();
    }
}
