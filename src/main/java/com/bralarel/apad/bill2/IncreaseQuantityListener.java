/*
 * Raises the anchored dish's quantity by one and its combo children in proportion; combo children
 * themselves are refused with a message.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.util.List;

/**
 * 加1
 **/
final class IncreaseQuantityListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        String sql = "";
        sql += "SELECT MainCai\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
        ParamList cursor = dialog.queryCursor(sql);
        if (cursor != null && cursor.getInteger(0) != null) {
            dialog.showDefaultMessage(dialog.getPreference("DianCaiFuncDlg.bnxgtczxdsl", "您不能修改套餐子项的数量，谢谢！"));
            return;
        }

        sql = "";
        sql += "SELECT DianCaiShuLiang\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
        // The current quantity is read first because the update divides by it.
        BigDecimal quantity = dialog.queryCursor(sql).getDecimal(0);

        sql = "";
        sql += "UPDATE XiaoFeiCaiPing\n";
        sql += "SET DianCaiShuLiang = DianCaiShuLiang \n";
        // Each row gains DianCaiShuLiang divided by the main dish's quantity q, so the dish goes
        // from q to q + 1 and each child keeps its per-unit share. With q = 2 and a child at 4,
        // they become 3 and 6.
        sql += String.format("                      + (DianCaiShuLiang / %s) \n", quantity.toString());
        sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
        sql += String.format("      OR MainCai = %d\n", dialog.anchor.itemId);
        dialog.executeUpdate(sql);

        sql = "";
        sql += "SELECT PID\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE MainCai = %d\n", dialog.anchor.itemId);
        // Child descriptions refresh first with false, then the main dish's, before loadDetails
        // redraws the row.
        List<ParamList> cursor2 = dialog.queryList(sql);

        for (ParamList row2 : cursor2) {
            dialog.updateFoodDescription(row2.getInteger(0), false);
        }
        dialog.updateFoodDescription(dialog.anchor.itemId);
        dialog.anchor.loadDetails();
    }

    private final DishComboDialog dialog;

    IncreaseQuantityListener(DishComboDialog dialog) {
        this.dialog = dialog;
    }
}
