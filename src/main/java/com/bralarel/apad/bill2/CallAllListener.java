/*
 * Runs a whole-bill call-up for the selected bill after two dialogs: a yes/no confirmation, then a
 * choice dialog whose buttons SendStatusListener relabels when it shows. A result of 1 sends a
 * QDJQ request for the bill ID and stops on network or server errors. Any other result skips the
 * server and runs a local SQL update instead. Both successful paths show the same success message,
 * close the menu and reload the parent's dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog.ConfirmDialog;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class CallAllListener extends SingleClickListener {
    final FuncMenuDialog owner;

    CallAllListener(FuncMenuDialog dialog) {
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
        String prompt = owner.getPreference("BillFuncDlg.nqdyjxqdjqm", "您确定要进行全单叫起吗？");
        if (!owner.confirm(prompt)) return;

        // 已送/待送选择
        ConfirmDialog sendDlg = new ConfirmDialog(owner.getContext());
        sendDlg.setMessage("请点击已送或待送叫起");
        // The listener is attached before showForResult so the button labels are replaced as soon
        // as the dialog appears.
        sendDlg.setOnShowListener(new SendStatusListener(this, sendDlg));
        int ret = sendDlg.showForResult();
        // Only 1 reaches the server; every other return value falls through to the local-only
        // branch.
        if (ret == 1) {
            // 提交服务器
            SafeJsonObject json = owner.createRequest("QDJQ");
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

            owner.showDefaultMessage(owner.getPreference("BillFuncDlg.qdjqcg", "全单叫起成功！"));
            owner.dismiss();
        } else {
            // 仅更新本地数据
            String sql = "UPDATE XiaoFeiCaiPing\n" +
                    "SET SCZhuangTai = 'JQ'\n";
            // This branch writes SCZhuangTai = 'JQ' into the local XiaoFeiCaiPing table without
            // any server call, so no network error can stop it.
            owner.executeUpdate(sql);
            owner.showDefaultMessage(owner.getPreference("BillFuncDlg.qdjqcg", "全单叫起成功！"));
            owner.dismiss();
        }

        // Reached after either successful branch; the early returns on failure skip the reload.
        owner.parent.reloadDishes();
    }
}
