/*
 * Lets the user enter a service-fee rate for the selected bill and sends it as a
 * XIU_GAI_FU_WU_FEI_LV request. The bill ID is resolved first, then the amount dialog is shown,
 * and its value is scaled down before sending. Network failure, a server code other than 1 and
 * success each show their own message. Only success closes the menu and reloads the parent's
 * dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog.AmountInputDialog;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import java.math.BigDecimal;

final class EditServiceRateListener extends SingleClickListener {
    final FuncMenuDialog owner;

    EditServiceRateListener(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {

        String currentBillID = owner.findBillId(owner.parent.getSelectedTableId(), owner.parent.getSelectedBillName());
        if (currentBillID == null || currentBillID.equals("")) {
            owner.showDefaultMessage(String.format(owner.getPreference("Comm.?wkt", "【%s】未开台"), owner.parent.getSelectedBillName()));
            return;
        }

        // 输入服务费率
        AmountInputDialog dlg = new AmountInputDialog(owner.getContext());
        dlg.setTitle(owner.getPreference("BillFuncDlg.xgfwl", "修改服务费率"));
        // The hint ends in "0.", which matches the division by 100 below: the entry is treated as
        // a percentage.
        dlg.setHint(owner.getPreference("BillFuncDlg.fwfl", "服务费率：0."));
        dlg.setAmount(BigDecimal.ZERO);
        dlg.show();

        // Cancelling the dialog returns without contacting the server.
        if (!dlg.isConfirmed()) return;

        // 提交服务器
        SafeJsonObject json = owner.createRequest("XIU_GAI_FU_WU_FEI_LV");
        json.put("BillID", currentBillID);
        // Dividing by 100 turns an entry of 15 into 0.15. BigDecimal.divide without a scale throws
        // only on non-terminating results, which cannot happen with a divisor of 100.
        json.put("FuWuFeiLv", dlg.getAmount().divide(BigDecimal.valueOf(100)));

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

        owner.showDefaultMessage(owner.getPreference("BillFuncDlg.xgfwlcg", "修改服务费率成功！"));
        owner.dismiss();
        owner.parent.reloadDishes();
    }
}
