/*
 * Closes the function menu and opens BillMgrDialog, passing on the parent's dismiss listener and
 * the parent itself. No bill or server check is made.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ShowSettingListener extends SingleClickListener {
    final FuncMenuDialog owner;

    ShowSettingListener(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {
        owner.dismiss();
        BillMgrDialog dlg = new BillMgrDialog(owner.getContext());
        dlg.setDismissListener(owner.parent.getDismissListener());
        dlg.setParent(owner.parent);
        dlg.show();
    }
}
