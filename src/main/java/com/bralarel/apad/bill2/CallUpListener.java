/*
 * Toggles the call-up mark (SCZhuangTai 'JQ') on the anchored dish and its combo children, or on
 * every row of XiaoFeiCaiPing in whole-bill mode, then refreshes descriptions and the display.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

import java.util.List;

/**
 * 叫起
 **/
final class CallUpListener extends SingleClickListener {

    @Override
    public final void handleClick(View v) {
        String sql = "";
        // This dish's state decides whether to set or clear the call-up, in whole-bill mode too.
        sql += "SELECT IFNULL(SCZhuangTai,'')\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d", dialog.anchor.itemId);
        String s = dialog.queryCursor(sql).getString(0);
        if ("JQ".equals(s)) {
            sql = "";
            sql += "UPDATE XiaoFeiCaiPing\n";
            sql += "SET SCZhuangTai = NULL\n";
            // In whole-bill mode there is no WHERE clause, so the update covers every row in the
            // table; otherwise it reaches the dish (PID) and the rows whose MainCai points at it.
            if (!allBills) {
                sql += String.format("WHERE PID = %d", dialog.anchor.itemId);
                sql += String.format("      OR MainCai = %d", dialog.anchor.itemId);
            }
            dialog.executeUpdate(sql);
        } else {
            sql = "";
            sql += "UPDATE XiaoFeiCaiPing\n";
            sql += "SET SCZhuangTai = 'JQ'\n";
            if (!allBills) {
                sql += String.format("WHERE PID = %d", dialog.anchor.itemId);
                sql += String.format("      OR MainCai = %d", dialog.anchor.itemId);
            }
            dialog.executeUpdate(sql);
        }

        sql = "";
        sql += "SELECT PID\n";
        sql += "FROM XiaoFeiCaiPing\n";
        // Whole-bill mode lists every PID so each row's description is rebuilt; per-dish mode
        // lists only the combo children.
        if (!allBills) {
            sql += String.format("WHERE MainCai = %d\n", dialog.anchor.itemId);
        }
        List<ParamList> cursor = dialog.queryList(sql);

        for (ParamList row : cursor) {
            dialog.updateFoodDescription(row.getInteger(0), false);
        }

        if (!allBills) {
            dialog.anchor.loadDetails();
        } else {
            dialog.dismiss();
            //刷新整个列表
            dialog.callback.reloadDishes();
        }
    }

    private final DishComboDialog dialog;
    /**
     * Unboxed by each !allBills test, so it must not be null.
     */
    private Boolean allBills = false;

    //allBills 为 true 时全单叫起
    public CallUpListener(DishComboDialog dialog, Boolean allBills) {
        this.dialog = dialog;
        this.allBills = allBills;
    }
}
