/*
 * Deletes the anchored dish row, then closes the popup and reloads the bill's dish list. A combo
 * child (a row with a non-null MainCai) is refused with a message and left in place.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * 删除
 **/
final class DeleteDishListener extends SingleClickListener {

    @Override
    public final void handleClick(View view) {
        String sql = "";
        sql += "SELECT MainCai\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
        ParamList cursor = dialog.queryCursor(sql);
        if (cursor != null && cursor.getInteger(0) != null) {
            dialog.showDefaultMessage(dialog.getPreference("DianCaiFuncDlg.bnddcstczc", "您不能单独删除套餐子项，谢谢！"));
            return;
        }

        dialog.deleteByPid(dialog.anchor.itemId);

        dialog.dismiss();
        //刷新整个列表
        dialog.callback.reloadDishes();
    }

    private final DishComboDialog dialog;

    DeleteDishListener(DishComboDialog dialog) {
        this.dialog = dialog;
    }
}
