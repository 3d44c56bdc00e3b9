/*
 * Copies the parent's selected table id and bill name onto this dialog, then runs the inherited
 * send-order handling, which needs parent set.
 */
package com.bralarel.apad.bill2;

import android.view.View;

final class SubmitBillListener extends SendOrderClickListener {

    final BillMgrDialog owner;

    SubmitBillListener(BillMgrDialog arg) {
        super(arg);
        owner = arg;
    }

    @Override
    public final void handleClick(View view) {
        owner.setSelectedTableId(this.owner.parent.getSelectedTableId());
        owner.setSelectedBillName(this.owner.parent.getSelectedBillName());
        super.handleClick(view);
    }
}
