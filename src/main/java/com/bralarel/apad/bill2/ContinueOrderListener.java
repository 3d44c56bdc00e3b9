/*
 * Dismisses the parent table dialog first, then this BillMgrDialog, in place of the inherited
 * click handling. parent must already be set.
 */
package com.bralarel.apad.bill2;

import android.view.View;

final class ContinueOrderListener extends CloseClickListener {

    final BillMgrDialog owner;

    ContinueOrderListener(BillMgrDialog owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void handleClick(View view) {
        this.owner.parent.dismiss();
        this.owner.dismiss();
    }
}
