/*
 * Lets the user enter a new price for the dish row of a FoodFuncDialog and sends it to the server.
 * A ManualDishDialog2 is prefilled with the dish name and current price. After confirmation, the
 * bill of the selected table is looked up and the change is posted with bill, dish and price.
 * Success closes the dialog and reloads the table's dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog2.ManualDishDialog2;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import java.math.BigDecimal;

final class ChangePriceListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    ChangePriceListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
		final ManualDishDialog2 dialog = new ManualDishDialog2(
				funcDialog.getContext());
        dialog.setName(funcDialog.food.primaryName);
        dialog.setPrice(funcDialog.food.price);
		dialog.setTitle(funcDialog.getPreference("Comm.xgjg", "修改价格"));
		dialog.setPriceLabel(funcDialog.getPreference("Comm.cpjg", "菜品价格："));
        dialog.setEditable(false);
        dialog.show();

        // The result is read as soon as show returns; a cancelled entry stops here and no request
        // is sent.
        if (!dialog.isConfirmed()) {
            return;
        }
        BigDecimal price = dialog.getPrice();
        String billId = funcDialog.findBillId(funcDialog.table.getSelectedTableId(), funcDialog.table.getSelectedBillName());
        // A null or empty bill id means the selected table has no open bill, so its bill name is
        // formatted into the not-opened message and nothing is sent.
        if (billId == null || billId.equals("")) {
			funcDialog.showDefaultMessage(String.format(
					funcDialog.getPreference("Comm.?wkt", "【%s】未开台"),
                    funcDialog.table.getSelectedBillName()));
            return;
        }
		SafeJsonObject request = funcDialog.createRequest("XGJG");
        request.put("BillID", billId);
        request.put("FoodID", funcDialog.food.itemId);
        request.put("Price", price);
        ServerResponse response = funcDialog.query(request);
        if (response == null || !response.isSuccess()) {
			funcDialog.showDefaultMessage(funcDialog.getPreference("Comm.wlljsb", "网络连接失败！"));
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
