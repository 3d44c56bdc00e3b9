/*
 * Asks for confirmation and then sends a QDQC request carrying the selected bill's ID, for the
 * whole-bill action named in its prompt. The bill ID is looked up from the parent's selected table
 * and bill name before any prompt is shown, and an empty result stops with the not-opened message.
 * A null or failed response shows the network-failure message, and a server code other than 1
 * shows the server's detail text. Only code 1 closes the menu and reloads the parent's dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class CancelAllListener2 extends SingleClickListener {
    final FuncMenuDialog owner;

    CancelAllListener2(FuncMenuDialog dialog) {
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
        String prompt = owner.getPreference("BillFuncDlg.nqdyjxqdqcm", "您确定要进行全单起菜吗？");
        // Declining the prompt returns before any request is built.
        if (!owner.confirm(prompt)) return;

        // 提交服务器
        SafeJsonObject json = owner.createRequest("QDQC");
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

        owner.showDefaultMessage(owner.getPreference("BillFuncDlg.qdqccg", "全单起菜成功！"));
        owner.dismiss();
        owner.parent.reloadDishes();
    }
}
