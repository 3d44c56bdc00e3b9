/*
 * Moves the FoodFuncDialog's dish to another table's bill. The user picks a target from a
 * TableSelectDialog limited to Busy tables that leaves out the current bill name, then confirms
 * the move. The target's bill id is looked up, and the request carries that bill id, the dish id
 * and the row's full quantity. On success the table view's selection switches to the target and
 * the dishes reload.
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

final class TransferTableListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    TransferTableListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
        funcDialog.dismiss();
        List<TableStatus> statuses = new Vector<TableStatus>();
        statuses.add(TableStatus.Busy);
        Set<String> excludes = new HashSet<String>();
        // The current bill name is put in the excluded set so the list does not offer the dish's
        // own table.
        excludes.add(funcDialog.table.getSelectedBillName());
        TableSelectDialog dialog = new TableSelectDialog(funcDialog.getContext());
        dialog.setItems(statuses);
        dialog.setExcluded(excludes);
		dialog.setTitle(funcDialog.getPreference(
				"FoodFuncDlg.cpzt", "菜品转台"));
        dialog.show();
        if (!dialog.getConfirmed())
            return;
        // The selected table id is the first lookup key, as findBillId expects.
        String tableId = dialog.getSelectedTableId();
        String tableName = dialog.getSelectedTableName();
        String message = String.format(
                funcDialog.getPreference(
                        "FoodFuncDlg.qdyj?zd?m",
                        "您确定要将【%s】转到【%s】吗？"),
                funcDialog.food.primaryName, tableName);
        if (!funcDialog.confirm(message))
            return;
        String targetBillId = funcDialog.findBillId(tableId, tableName);
        // A chosen table can still yield no bill id; then the not-opened message names the target
        // and no request goes out.
        if (targetBillId == null || targetBillId.equals("")) {
            funcDialog.showDefaultMessage(String.format(
                    funcDialog.getPreference("Comm.?wkt",
                            "【%s】未开台"), tableName));
            return;
        }
        SafeJsonObject request = funcDialog.createRequest("CPZT");
        request.put("ToBillID", targetBillId);
        request.put("FoodID", funcDialog.food.itemId);
        // Amount is the row's whole quantity, so the entire line is moved.
        request.put("Amount", funcDialog.food.quantity);
        ServerResponse response = funcDialog.query(request);
        if (response == null || !response.isSuccess()) {
            funcDialog.showDefaultMessage(funcDialog.getPreference(
                    "Comm.wlljsb", "网络连接失败！"));
            return;
        }
        JsonResult jsonResult = response.toJsonResult();
        if (jsonResult.getCode() != 1) {
            funcDialog.showDefaultMessage(jsonResult.getDetail());
            return;
        }
        // No dismiss is needed here because the dialog closed at the start; the selection is set
        // to the target's name and id before reloadDishes runs, so the reload is done with the
        // target selected.
        funcDialog.table.setSelectedBillName(tableName);
        funcDialog.table.setSelectedTableId(tableId);
        funcDialog.table.reloadDishes();
    }
}
