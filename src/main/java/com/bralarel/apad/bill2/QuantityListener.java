/*
 * Edits the quantity of the FoodFuncDialog's dish row and sends it to the server. It first
 * requires an open bill for the selected table. It then opens a DishQuantityDialog prefilled with
 * the row's measured quantity and unit and its shared quantity and unit. The four values read back
 * from that dialog are posted with the bill and dish ids, and success closes the function dialog
 * and reloads the table's dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import java.math.BigDecimal;

final class QuantityListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    QuantityListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
        // The bill is checked before the quantity dialog opens, so a table with no open bill never
        // reaches the input step.
        String billId = funcDialog.findBillId(funcDialog.table.getSelectedTableId(), funcDialog.table.getSelectedBillName());
        if (billId == null || billId.equals("")) {
			funcDialog.showDefaultMessage(String.format(
					funcDialog.getPreference("Comm.?wkt", "【%s】未开台"),
                    funcDialog.table.getSelectedBillName()));
            return;
        }
        final DishQuantityDialog dialog = new DishQuantityDialog(funcDialog.getContext());
        // The quantity dialog gets the dish's foodId, while the request below identifies the row
        // by itemId.
        dialog.setCaiPingId(funcDialog.food.foodId);
        dialog.setDialogTitle(funcDialog.food.primaryName);
        dialog.setMeasureValue(funcDialog.food.quantity);
        dialog.setUnselectedKey(funcDialog.food.unit);
        dialog.setCountValue(funcDialog.food.sharedQuantity);
        dialog.setSelectedKey(funcDialog.food.sharedUnit);
        dialog.show();

        if (!dialog.getConfirmed()) {
            return;
        }
        BigDecimal amount = dialog.getMeasureValue();
        // A zero measured amount is rejected before any request; compareTo treats 0 and 0.00
        // alike.
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            funcDialog.showDefaultMessage(funcDialog.getPreference(
					"FoodFuncDlg.cpslbnwl", "菜品数量不能为零！"));
            return;
        }
		SafeJsonObject request = funcDialog.createRequest("ZLQR");
        request.put("BillID", billId);
        request.put("FoodID", funcDialog.food.itemId);
        request.put("Amount", amount);
        request.put("Unit", dialog.getUnselectedKey());
        request.put("AmountJiShu", dialog.getCountValue());
        request.put("UnitJiShu", dialog.getSelectedKey());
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
        funcDialog.dismiss();
        funcDialog.table.reloadDishes();
    }
}
