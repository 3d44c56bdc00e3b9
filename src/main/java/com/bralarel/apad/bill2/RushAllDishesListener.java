/*
 * Sends a request to hurry every dish on the selected bill, after checking that a bill is open and
 * getting the user's confirmation. The steps match the other function-menu actions: the bill id
 * comes from the parent's selected table and bill name, and a "QDCC" request is sent with that id.
 * A failed connection, a non-1 result code or success each ends in a message. Only on success is
 * the menu closed and the parent told to reload its dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class RushAllDishesListener extends SingleClickListener {
    final FuncMenuDialog owner;

    private RushAllDishesListener(FuncMenuDialog owner) {
        super();
        this.owner = owner;
    }

    RushAllDishesListener(FuncMenuDialog owner, byte b) {
        this(owner);
    }

    @Override
    public final void handleClick(View view) {
        String billId = owner.findBillId(owner.parent.getSelectedTableId(), owner.parent.getSelectedBillName());
        //判断台位是否已开台
        if (billId == null || billId.equals("")) {
            this.owner.showDefaultMessage(String.format(this.owner.getPreference("Comm.?wkt","【%s】未开台"), this.owner.parent.getSelectedBillName()));
        } else {
        	//您确定要进行全单催菜吗？
        	if (this.owner.confirm(this.owner.getPreference("BillFuncDlg.nqdyjxqdccm", "您确定要进行全单催菜吗？"))) {
        		//向服务器发送全单催菜的请求
                SafeJsonObject request = this.owner.createRequest("QDCC");
                request.put("BillID", billId);
                // A null response and an unsuccessful one get the same network-failure message.
                ServerResponse response = this.owner.query(request);
                if (response == null || !response.isSuccess()) {
                    this.owner.showDefaultMessage(this.owner.getPreference("Comm.wlljsb", "网络连接失败！"));
                } else {
                    JsonResult result = response.toJsonResult();
                    if (result.getCode() != 1) {
                        this.owner.showDefaultMessage(result.getDetail());
                    } else {
                    	this.owner.showDefaultMessage(this.owner.getPreference("BillFuncDlg.qdcccg", "全单催菜成功！"));
                    	this.owner.dismiss();
                    	this.owner.parent.reloadDishes();
                    }
                }
            }
        	
        }
    }
}
