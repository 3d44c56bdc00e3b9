/*
 * Asks for confirmation, then sends the urge request for the FoodFuncDialog's dish row keyed by
 * its itemId, following the same request and message steps as CallUpListener2.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.widget.SingleClickListener;

final class UrgeFoodListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    UrgeFoodListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
		String message = funcDialog.getPreference("FoodFuncDlg.qdyscm", "您确定要催菜吗？");
		if (!funcDialog.confirm(message)) {
			return;
		}
		SafeJsonObject request = funcDialog.createRequest("CPCC");
        request.put("FoodID", funcDialog.food.itemId);
        ServerResponse response = funcDialog.query(request);
        if (response == null || !response.isSuccess()) {
            funcDialog.showDefaultMessage(funcDialog.getPreference("Comm.wlljsb", "网络连接失败！"));
            return;
        }
        JsonResult jsonResult = response.toJsonResult();
        // A parsed response with any code other than 1 shows the server's detail text and keeps
        // the dialog open; code 1 shows the success text, then dismisses and reloads.
        if (jsonResult.getCode() != 1) {
            funcDialog.showDefaultMessage(jsonResult.getDetail());
            return;
        }
		funcDialog.showDefaultMessage(funcDialog.getPreference("FoodFuncDlg.cccg", "催菜成功"));
        funcDialog.dismiss();
        funcDialog.table.reloadDishes();
    }
}
