/*
 * Collects a per-dish discount rate and sends it to the server for the FoodFuncDialog's dish row.
 * The rate is typed into a ManualDishDialog2 whose default label ends in "0.", so the entered
 * number stands for the digits after the decimal point. It is checked for zero, scaled and posted
 * with the dish id, and success closes the dialog and reloads the table's dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog2.ManualDishDialog2;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import java.math.BigDecimal;

final class DiscountListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    DiscountListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
		final ManualDishDialog2 dialog = new ManualDishDialog2(funcDialog.getContext());
        dialog.setName(funcDialog.food.primaryName);
        dialog.setPrice(BigDecimal.ZERO);
		dialog.setTitle(funcDialog.getPreference(
				"FoodFuncDlg.dxdz",
				"单项打折"));
		dialog.setPriceLabel(funcDialog.getPreference(
				"FoodFuncDlg.zkl", "折扣率：0."));
        dialog.setEditable(false);
        dialog.show();
        if (!dialog.isConfirmed()) {
            return;
        }
        BigDecimal price = dialog.getPrice();
        // compareTo makes 0 and 0.00 both count as zero, which equals would not, since
        // BigDecimal.equals also compares scale.
        if (price.compareTo(BigDecimal.ZERO) == 0) {
            funcDialog.showDefaultMessage(funcDialog.getPreference("FoodFuncDlg.zklbnwl", "折扣率不能为0！"));
            return;
        }
        // the entered digits follow "0.", so scale them down to a rate
        price = price.divide(BigDecimal.valueOf(100L));
		// Dividing by 100 without a rounding mode cannot throw, because the quotient always
		// terminates; an entry of 85 becomes 0.85 and is sent as DiscountRate.
		SafeJsonObject request = funcDialog.createRequest("CAI_PING_DA_ZHE");
        request.put("FoodID", funcDialog.food.itemId);
        request.put("DiscountRate", price);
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
