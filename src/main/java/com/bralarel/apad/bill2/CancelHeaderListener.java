/*
 * Closes the bill header dialog it holds when clicked; the typed guest count and card number are
 * dropped and no request is made.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelHeaderListener extends SingleClickListener {
    final ModifyBillHeaderDialog dialog;

    private CancelHeaderListener(ModifyBillHeaderDialog dialog) {
        super();
        this.dialog = dialog;
    }

    CancelHeaderListener(ModifyBillHeaderDialog dialog, byte b) {
        this(dialog);
    }

    @Override
    public final void handleClick(View view) {
        this.dialog.dismiss();
    }
}
