/*
 * Closes the function menu and opens a PracticeDialog in whole-dish mode, with the parent as its
 * method source. No bill ID check is done first.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog2.PracticeDialog;
import com.bralarel.lib.widget.SingleClickListener;

final class ShowOptionListener extends SingleClickListener {
    final FuncMenuDialog owner;

    ShowOptionListener(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {
        owner.dismiss();
        PracticeDialog dlg = new PracticeDialog(owner.getContext());
        dlg.setWholeDish(true);
        dlg.setMethodSource(owner.parent);
        dlg.show();
    }
}
