/*
 * Handles a function-menu click that asks the server to undo a bill's settlement. It finds the
 * bill id from the table and bill name that the menu's parent has selected, and refuses if that
 * table has no open bill. Otherwise it asks the user to confirm before building a "CXMD" request.
 * A failed connection, a result code other than 1, or success each ends in a message; only success
 * also closes the menu and makes the parent reload its dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class CancelSettlementListener extends SingleClickListener {
    final FuncMenuDialog owner;

    CancelSettlementListener(FuncMenuDialog owner) {
        super();
        this.owner = owner;
    }

    CancelSettlementListener(FuncMenuDialog owner, byte b) {
        this(owner);
    }

    @Override
    public final void handleClick(View view) {
        // Both values are read from the parent at click time, so the bill acted on is whatever is
        // selected when the button is pressed.
        String billId = this.owner.findBillId(this.owner.parent.getSelectedTableId(), this.owner.parent.getSelectedBillName());
        //判断台位是否已开台
        if (billId == null || billId.equals("")) {
            this.owner.showDefaultMessage(String.format(this.owner.getPreference("Comm.?wkt","【%s】未开台"), this.owner.parent.getSelectedBillName()));
        } else {
        	//您确定要撤销结算吗？
        	if (this.owner.confirm(this.owner.getPreference("BillFuncDlg.nqdycx?jsm", "您确定要撤销结算吗？"))) {
        		//向服务器发送撤销结算的请求
                SafeJsonObject request = this.owner.createRequest("CXMD");
                request.put("BillID", billId);
                ServerResponse response = this.owner.query(request);
                if (response == null || !response.isSuccess()) {
                    this.owner.showDefaultMessage(this.owner.getPreference("Comm.wlljsb", "网络连接失败！"));
                } else {
                    JsonResult result = response.toJsonResult();
                    if (result.getCode() != 1) {
                        this.owner.showDefaultMessage(result.getDetail());
                    } else {
                    	this.owner.showDefaultMessage(this.owner.getPreference("BillFuncDlg.cxjscg", "撤销结算成功！"));
                    	this.owner.dismiss();
                    	this.owner.parent.reloadDishes();
                    }
                }
            }
        	
        }
    }
}
