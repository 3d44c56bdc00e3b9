/*
 * Asks the user to confirm, then sends the request behind the 起菜 button of the FoodFuncDialog for
 * that dialog's dish row. It takes the same path as CallUpListener2: a null or failed response
 * shows the network message, a code other than 1 shows the server detail, and code 1 shows
 * success, closes the dialog and reloads the table's dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class CancelDishListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    CancelDishListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
		String message = funcDialog.getPreference("FoodFuncDlg.qdyqcm", "您确定要起菜吗？");
		if (!funcDialog.confirm(message)) {
			return;
		}
		SafeJsonObject request = funcDialog.createRequest("DGCPQC");
        // BillID goes out as an empty string, so only FoodID identifies the dish in this request.
        request.put("BillID", "");
        request.put("FoodID", funcDialog.food.itemId);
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
		funcDialog.showDefaultMessage(funcDialog.getPreference("FoodFuncDlg.qccg", "起菜成功！"));
        funcDialog.dismiss();
        funcDialog.table.reloadDishes();
    }
}
