/*
 * Asks the server to reprint the whole bill for the table and bill name selected in the function
 * menu's parent. It refuses with a message when no bill is open and does nothing if the user
 * declines the confirmation. Otherwise it sends a "CHONG_DA_ZONG_DAN" request carrying the bill
 * id. Success shows a message, closes the menu and reloads the parent's dishes, while a failed
 * connection or any result code other than 1 only shows a message.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class ReprintBillListener extends SingleClickListener {
    final FuncMenuDialog owner;

    private ReprintBillListener(FuncMenuDialog owner) {
        super();
        this.owner = owner;
    }

    ReprintBillListener(FuncMenuDialog owner, byte b) {
        this(owner);
    }

    @Override
    public final void handleClick(View view) {
        String billId = owner.findBillId(owner.parent.getSelectedTableId(), owner.parent.getSelectedBillName());
        //判断台位是否已开台
        if (billId == null || billId.equals("")) {
            // The message template holds a %s that is filled with the selected bill name.
            this.owner.showDefaultMessage(String.format(this.owner.getPreference("Comm.?wkt","【%s】未开台"), this.owner.parent.getSelectedBillName()));
        } else {
        	//您确定要重打总单吗？
        	if (this.owner.confirm(this.owner.getPreference("BillFuncDlg.nqdycdzdm", "您确定要重打总单吗？"))) {
        		//向服务器发送重打总单的请求
                SafeJsonObject request = this.owner.createRequest("CHONG_DA_ZONG_DAN");
                request.put("BillID", billId);
                ServerResponse response = this.owner.query(request);
                if (response == null || !response.isSuccess()) {
                    this.owner.showDefaultMessage(this.owner.getPreference("Comm.wlljsb", "网络连接失败！"));
                } else {
                    JsonResult result = response.toJsonResult();
                    if (result.getCode() != 1) {
                        this.owner.showDefaultMessage(result.getDetail());
                    } else {
                    	this.owner.showDefaultMessage(this.owner.getPreference("BillFuncDlg.cdzdcg", "重打总单成功！"));
                    	this.owner.dismiss();
                    	this.owner.parent.reloadDishes();
                    }
                }
            }
        	
        }
    }
}
