/*
 * Lets the user enter an odd-change amount for the selected bill and sends it to the server as a
 * XIU_GAI_LING_TOU request. The bill ID is resolved first from the parent's selected table and
 * bill name. The amount dialog comes next, and the server reply decides whether an error or a
 * success message is shown. Only on success does the menu close and the parent reload its dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog.AmountInputDialog;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import java.math.BigDecimal;

final class AdjustZeroListener extends SingleClickListener {
    final FuncMenuDialog owner;

    AdjustZeroListener(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {

        String currentBillID = owner.findBillId(owner.parent.getSelectedTableId(), owner.parent.getSelectedBillName());
        // A null or empty ID means the selected bill has no open table, so the not-opened message
        // is shown and nothing is sent.
        if (currentBillID == null || currentBillID.equals("")) {
            owner.showDefaultMessage(String.format(owner.getPreference("Comm.?wkt", "【%s】未开台"), owner.parent.getSelectedBillName()));
            return;
        }

        // 输入零头
        AmountInputDialog dlg = new AmountInputDialog(owner.getContext());
        dlg.setTitle(owner.getPreference("BillFuncDlg.tzlt", "调整零头"));
        dlg.setHint(owner.getPreference("BillFuncDlg.lt", "零头："));
        dlg.setAmount(BigDecimal.ZERO);
        dlg.show();

        // isConfirmed is read straight after show, so this step relies on show returning only once
        // the dialog has closed. Cancelling sends nothing.
        if (!dlg.isConfirmed()) return;

        // 提交服务器
        SafeJsonObject json = owner.createRequest("XIU_GAI_LING_TOU");
        json.put("BillID", currentBillID);
        // The sign is flipped before sending: an entry of 0.50 goes out as LingTou -0.50.
        json.put("LingTou", dlg.getAmount().multiply(BigDecimal.valueOf(-1)));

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

        owner.showDefaultMessage(owner.getPreference("BillFuncDlg.xgltcg", "修改零头成功！"));
        owner.dismiss();
        owner.parent.reloadDishes();
    }
}
