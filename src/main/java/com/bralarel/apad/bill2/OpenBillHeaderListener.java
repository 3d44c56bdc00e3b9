/*
 * Closes the function menu and opens an OpenTableDialog for the table selected in the menu's
 * parent, which becomes the new dialog's owner; unlike the other menu actions, it does not look up
 * a bill first.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class OpenBillHeaderListener extends SingleClickListener {
    final FuncMenuDialog owner;

    private OpenBillHeaderListener(FuncMenuDialog owner) {
        super();
        this.owner = owner;
    }

    OpenBillHeaderListener(FuncMenuDialog owner, byte b) {
        this(owner);
    }
    
    @Override
    public final void handleClick(View view) {
    	this.owner.dismiss();
    	
    	OpenTableDialog openTableDialog = new OpenTableDialog(this.owner.getContext());
    	openTableDialog.setTableId(this.owner.parent.getSelectedTableId());
    	openTableDialog.setOwner(this.owner.parent);
    	openTableDialog.show();
    }
}
