/*
 * Opens the discount dialog for the selected table's bill from the function menu. The menu is
 * dismissed only after a bill id is found, and the discount dialog gets that id and the menu's
 * parent as its owner.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class OpenDiscountListener extends SingleClickListener {
    final FuncMenuDialog owner;

    private OpenDiscountListener(FuncMenuDialog owner) {
        super();
        this.owner = owner;
    }

    OpenDiscountListener(FuncMenuDialog owner, byte b) {
        this(owner);
    }
    
    @Override
    public final void handleClick(View view) {
        String billId = this.owner.findBillId(this.owner.parent.getSelectedTableId(), this.owner.parent.getSelectedBillName());
        //判断台位是否已开台
        if (billId == null) {
            this.owner.showDefaultMessage(this.owner.getPreference("BillFuncDlg.xktzdz", "请您先开台，再进行打折，谢谢！"));
        } else {
        	this.owner.dismiss();
            DiscountDialog discountDialog = new DiscountDialog(this.owner.getContext());
            discountDialog.setBillId(billId);
            discountDialog.setOwner(this.owner.parent);
            discountDialog.show();
        }
    }
}
