/*
 * Checks that the selected bill has an open bill ID, closes the function menu, and opens a
 * WholeOrderRefundDialog titled with that ID, with the parent set as its callback.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ShowBillDetailListener extends SingleClickListener {
    final FuncMenuDialog owner;

    ShowBillDetailListener(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {
        String currentBillID = owner.findBillId(owner.parent.getSelectedTableId(), owner.parent.getSelectedBillName());
        if (currentBillID == null || currentBillID.equals("")) {
            owner.showDefaultMessage(String.format(owner.getPreference("Comm.?wkt", "【%s】未开台"), owner.parent.getSelectedBillName()));
            return;
        }

        // The menu closes before the new dialog opens, but only once the ID check has passed.
        owner.dismiss();

        WholeOrderRefundDialog dlg = new WholeOrderRefundDialog(owner.getContext());
        dlg.setDialogTitle(currentBillID);
        dlg.setCallback(owner.parent);
        dlg.show();
    }
}
