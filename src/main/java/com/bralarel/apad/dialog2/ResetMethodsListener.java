/*
 * Clears the dialog's category id and refreshes the selection, so a later LoadMethodsTask2 run
 * uses the dish-level method query.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ResetMethodsListener extends SingleClickListener {

    final PracticeDialog dialog;

    ResetMethodsListener(PracticeDialog d) {
        dialog = d;
    }

    ResetMethodsListener(PracticeDialog d, byte unused) {
        this(d);
    }

    @Override
    public final void handleClick(View v) {
        dialog.selectedId = null;
        dialog.refreshSelection();
    }

}
