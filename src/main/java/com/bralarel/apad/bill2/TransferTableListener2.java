/*
 * Moves the selected bill to another table chosen in a TableSelectDialog and sends an HT request
 * with the bill ID and the target TblID. The menu is dismissed first, so later messages and
 * dialogs appear without it. The table dialog offers only tables in the Empty status, and the
 * choice is confirmed with a prompt naming both the bill and the target table. On success, the
 * parent's selected bill name and table ID are replaced by the values the server returns, and its
 * dishes are reloaded.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

final class TransferTableListener2 extends SingleClickListener {
    final FuncMenuDialog owner;

    TransferTableListener2(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {
        // Dismissal comes before every check, so even the not-opened message or a cancelled table
        // choice leaves the menu closed.
        owner.dismiss();

        String currentBillID = owner.findBillId(owner.parent.getSelectedTableId(), owner.parent.getSelectedBillName());
        if (currentBillID == null || currentBillID.equals("")) {
            owner.showDefaultMessage(String.format(owner.getPreference("Comm.?wkt", "【%s】未开台"), owner.parent.getSelectedBillName()));
            return;
        }

        // 选择目标桌
        List<TableStatus> stats = new Vector<TableStatus>();
        // Only Empty tables are offered as targets.
        stats.add(TableStatus.Empty);
        Set<String> excludedTables = new HashSet<String>();
        // The selected bill name is excluded, so the bill cannot be moved onto its own table.
        excludedTables.add(owner.parent.getSelectedBillName());

        TableSelectDialog dialog = new TableSelectDialog(owner.getContext());
        dialog.setItems(stats);
        dialog.setExcluded(excludedTables);
        dialog.setTitle(owner.getPreference("BillFuncDlg.z_t", "转    台"));
        dialog.show();
        // Cancelling the table choice returns without any prompt or request.
        if (!dialog.getConfirmed()) return;
        // The table ID goes into the request as TblID, while the table name appears only in the
        // confirmation prompt.
        String tableId = dialog.getSelectedTableId();
        String tableName = dialog.getSelectedTableName();

        // 确认
        String prompt = owner.getPreference("FoodFuncDlg.qdyj?zd?m", "您确定要将【%s】转到【%s】吗？");
        if (!owner.confirm(String.format(prompt, owner.parent.getSelectedBillName(), tableName)))
            return;

        // 提交服务器
        SafeJsonObject request = owner.createRequest("HT");
        request.put("BillID", currentBillID);
        request.put("TblID", tableId);

        ServerResponse response = owner.query(request);
        if (response == null || !response.isSuccess()) {
            owner.showDefaultMessage(owner.getPreference("Comm.wlljsb", "网络连接失败！"));
            return;
        }

        JsonResult result = response.toJsonResult();
        if (result.getCode() != 1) {
            owner.showDefaultMessage(result.getDetail());
            return;
        }

        // The BillName and TblID returned by the server replace the parent's selection before the
        // reload, so the reload uses the bill's new table. No success message is shown.
        String billName = result.getString("BillName");
        owner.parent.setSelectedBillName(billName);
        owner.parent.setSelectedTableId(result.getString("TblID"));
        owner.parent.reloadDishes();
    }
}
