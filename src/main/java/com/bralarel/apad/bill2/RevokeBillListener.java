/*
 * Confirms and then sends a CT request to revoke the selected bill, with the prompt naming the
 * bill through a %s placeholder. It resolves the bill ID from the parent's selected table and bill
 * name first. It stops with a message if no ID is found or if the network or server call fails.
 * Success shows no message and closes both this menu and its parent dialog instead of reloading
 * dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class RevokeBillListener extends SingleClickListener {
    final FuncMenuDialog owner;

    RevokeBillListener(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {

        String currentBillID = owner.findBillId(owner.parent.getSelectedTableId(), owner.parent.getSelectedBillName());
        if (currentBillID == null || currentBillID.equals("")) {
            owner.showDefaultMessage(String.format(owner.getPreference("Comm.?wkt", "【%s】未开台"), owner.parent.getSelectedBillName()));
            return;
        }

        // 确认
        String prompt = owner.getPreference("BillFuncDlg.nqdycx?m", "您确定要撤销【%s】吗？");
        // The bill name fills the single %s in the prompt, so a bill named A1 appears as 【A1】.
        if (!owner.confirm(String.format(prompt, owner.parent.getSelectedBillName()))) return;

        // 提交服务器
        SafeJsonObject json = owner.createRequest("CT");
        json.put("BillID", currentBillID);

        ServerResponse response = owner.query(json);
        if (response == null || !response.isSuccess()) {
            owner.showDefaultMessage(owner.getPreference("Comm.wlljsb", "网络连接失败！"));
            return;
        }

        JsonResult result = response.toJsonResult();
        if (result.getCode() != 1) {
            owner.showDefaultMessage(result.getDetail());
            return;
        }

        owner.dismiss();
        // The parent is closed as well, so no reloadDishes call follows.
        owner.parent.dismiss();
    }
}
