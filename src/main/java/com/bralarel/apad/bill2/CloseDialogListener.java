/*
 * Dismisses the owning WxBillPage when the view is clicked.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CloseDialogListener extends SingleClickListener {

    final WxBillPage owner;

    CloseDialogListener(WxBillPage owner) {
        this.owner = owner;
    }

    @Override
    public final void handleClick(View view) {
        owner.dismiss();
    }
}
