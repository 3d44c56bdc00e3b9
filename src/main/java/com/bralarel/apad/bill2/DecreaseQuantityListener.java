/*
 * Lowers the anchored dish's quantity by one and shrinks its combo children in proportion, or
 * removes the dish outright when its quantity is 1 or less. Combo children themselves are refused
 * with a message.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.util.List;

/**
 * 减一
 **/
final class DecreaseQuantityListener implements View.OnClickListener {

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
        ParamList cursor2 = dialog.queryCursor(sql);
        // A missing row changes nothing.
        if (cursor2 == null) {
            return;
        }
        // compareTo != 1 means the quantity is not above 1, so a decrement would reach zero or
        // below; the row is deleted and the whole list reloaded instead.
        if (cursor2.getDecimal(0).compareTo(BigDecimal.ONE) != 1) {
            dialog.deleteByPid(dialog.anchor.itemId);
            dialog.dismiss();
            //刷新整个列表
            dialog.callback.reloadDishes();
            return;
        }

        sql = "";
        sql += "UPDATE XiaoFeiCaiPing\n";
        // Each row loses DianCaiShuLiang divided by the main dish's quantity q, so the dish goes
        // from q to q - 1 and a child keeps its per-unit share. With q = 3 and a child at 6, the
        // dish becomes 2 and the child 6 - 6/3 = 4.
        sql += "SET DianCaiShuLiang = DianCaiShuLiang \n";
        sql += String.format("                      - (DianCaiShuLiang / %s) \n", cursor2.getDecimal(0).toString());
        sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
        sql += String.format("      OR MainCai = %d\n", dialog.anchor.itemId);
        dialog.executeUpdate(sql);

        sql = "";
        sql += "SELECT PID\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE MainCai = %d\n", dialog.anchor.itemId);
        List<ParamList> cursor3 = dialog.queryList(sql);

        for (ParamList row3 : cursor3) {
            dialog.updateFoodDescription(row3.getInteger(0), false);
        }
        dialog.updateFoodDescription(dialog.anchor.itemId);
        dialog.anchor.loadDetails();
    }

    private final DishComboDialog dialog;

    DecreaseQuantityListener(DishComboDialog dialog) {
        this.dialog = dialog;
    }
}
