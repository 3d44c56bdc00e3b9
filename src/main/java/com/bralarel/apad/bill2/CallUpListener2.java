/*
 * Asks the user to confirm, then sends the call-up request for the dish row the FoodFuncDialog was
 * opened on, keyed by the row's itemId. Every step goes through the dialog: its preferences supply
 * the texts, createRequest and query do the exchange, and showDefaultMessage reports the outcome.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class CallUpListener2 extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    CallUpListener2(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
		final String message = funcDialog.getPreference("FoodFuncDlg.nqdyjqm", "您确定要叫起吗？");
		if (!funcDialog.confirm(message)) {
			return;
		}
        SafeJsonObject request = funcDialog.createRequest("DGCPJQ");
        request.put("FoodID", funcDialog.food.itemId);
        ServerResponse response = funcDialog.query(request);
        if (response == null || !response.isSuccess()) {
			funcDialog.showDefaultMessage(funcDialog.getPreference("Comm.wlljsb", "网络连接失败！"));
			return;
        }
        JsonResult jsonResult = response.toJsonResult();
        // Only code 1 counts as success; any other code shows the server's detail text and leaves
        // the dialog open.
        if (jsonResult.getCode() != 1) {
            funcDialog.showDefaultMessage(jsonResult.getDetail());
            return;
        }
		funcDialog.showDefaultMessage(funcDialog.getPreference("FoodFuncDlg.jqcg", "叫起成功！"));
        funcDialog.dismiss();
        funcDialog.table.reloadDishes();
    }
}
