/*
 * Flips the gift flag of the dish anchored in a DishComboDialog, working directly on the local
 * XiaoFeiCaiPing table through that dialog's query helpers. It reads the anchor row's ZengSong
 * value: 1 clears the flag with no permission check, while any other value first needs the
 * zengCaiAll permission and then sets it. Both branches update the anchor and every row whose
 * MainCai points at it. They then refresh the description of each such row and of the anchor, and
 * reload the dishes through the callback.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.print.ParamList;

final class GiftToggleListener extends SingleClickListener {
    final DishComboDialog orderPage;

    GiftToggleListener(DishComboDialog dishPage) {
        orderPage = dishPage;
    }

    @Override
    public final void handleClick(View view) {
        // A combo sub-item cannot be gifted or un-gifted; the check comes before any query so nothing
        // is written.
        if (orderPage.anchor.parentId != null) {
            orderPage.showDefaultMessage(orderPage.getPreference(
                    "DianCaiFuncDlg.bnzstczx",
                    "您不能赠送套餐子项，谢谢！"));
            return;
        }
		String querySql = "";
		querySql += "SELECT IFNULL(ZengSong,0)\n";
		querySql += "FROM XiaoFeiCaiPing\n";
		querySql += String.format("WHERE PID = %d", orderPage.anchor.itemId);
		// IFNULL turns a null flag into 0, so a dish that was never gifted goes to the branch that
		// sets the flag.
		int giftFlag = orderPage.queryCursor(querySql).getInteger(0);
		if (giftFlag == 1) {
			String updateSql = "";
			updateSql += "UPDATE XiaoFeiCaiPing\n";
			updateSql += "SET ZengSong = 0\n";
			updateSql += String.format("WHERE PID = %d", orderPage.anchor.itemId);
			// The OR clause carries the flag to the combo's sub-items, whose MainCai holds the
			// anchor's PID.
			updateSql += String.format("      OR MainCai = %d", orderPage.anchor.itemId);
			orderPage.executeUpdate(updateSql);
			String subDishSql = "";
			subDishSql += "SELECT PID\n";
			subDishSql += "FROM XiaoFeiCaiPing\n";
			subDishSql += String.format("WHERE MainCai = %d\n", orderPage.anchor.itemId);
			for (ParamList item : orderPage.queryList(subDishSql))
				orderPage.updateFoodDescription(item.getInteger(0), false);
			orderPage.updateFoodDescription(orderPage.anchor.itemId);
			orderPage.callback.reloadDishes();
		} else {
			// checkPermission hands back the SUCCESS_TEXT instance itself when allowed
			String permissionError = orderPage.checkPermission("zengCaiAll");
			if (permissionError != BaseDialog.SUCCESS_TEXT) {
				orderPage.showDefaultMessage(permissionError);
				return;
			}
			String updateSql = "";
			updateSql += "UPDATE XiaoFeiCaiPing\n";
			updateSql += "SET ZengSong = 1\n";
			updateSql += String.format("WHERE PID = %d", orderPage.anchor.itemId);
			updateSql += String.format("      OR MainCai = %d", orderPage.anchor.itemId);
			orderPage.executeUpdate(updateSql);
			String subDishSql = "";
			subDishSql += "SELECT PID\n";
			subDishSql += "FROM XiaoFeiCaiPing\n";
			subDishSql += String.format("WHERE MainCai = %d\n", orderPage.anchor.itemId);
			for (ParamList item : orderPage.queryList(subDishSql))
				orderPage.updateFoodDescription(item.getInteger(0), false);
			orderPage.updateFoodDescription(orderPage.anchor.itemId);
			orderPage.callback.reloadDishes();
		}
	}
}
