/*
 * Closes the owning MealDialog when its cancel button is clicked, saving nothing; the
 * package-visible constructor ignores its byte argument and forwards to the private one.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelClickListener extends SingleClickListener {
    final MealDialog dialog;

    private CancelClickListener(MealDialog dlg2MealDialog) {
        super();
        this.dialog = dlg2MealDialog;
    }

    CancelClickListener(MealDialog dlg2MealDialog, byte byte0) {
        this(dlg2MealDialog);
    }

    @Override
    public final void handleClick(View view) {
        dialog.dismiss();
    }
}
