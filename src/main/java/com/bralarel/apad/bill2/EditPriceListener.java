/*
 * Lets the user set a manual price on the anchored dish. Combo children are refused, and a
 * permission check applies unless the menu item is flagged ShiJia. The confirmed price is written
 * back with ShouGongGaiJia set.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog2.ManualDishDialog2;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;

/**
 * 价格
 **/
final class EditPriceListener extends SingleClickListener {

    @Override
    public final void handleClick(View v) {
        String sql = "";
        sql += "SELECT MainCai\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
        ParamList cursor = dialog.queryCursor(sql);
        if (cursor != null && cursor.getInteger(0) != null) {
            dialog.showDefaultMessage(dialog.getPreference("DianCaiFuncDlg.bnxgtczxdjg", "您不能修改套餐子项的价格，谢谢！"));
            return;
        }

        sql = "";
        sql += "SELECT cp.ShiJia\n";
        sql += "FROM CaiPing cp\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += String.format("WHERE xfcp.PID = %d\n", dialog.anchor.itemId);
        ParamList cursor2 = dialog.queryCursor(sql);

        // A dish with no CaiPing match, or whose ShiJia is false, needs the price-change
        // permission. Only SUCCESS_TEXT lets it through; any other text is shown as the refusal.
        if (cursor2 == null || !cursor2.getBoolean(0)) {
            String permissionCheck = dialog.checkPermission("xuiGaiCaiPingJiaGe_daGaiXiao");
            if (permissionCheck != BaseDialog.SUCCESS_TEXT) {
                dialog.showDefaultMessage(permissionCheck);
                return;
            }
        }

        sql = "";
        sql += "SELECT xfcp.XiaFeiCaiPingName\n";
        sql += "       ,xfcp.JiaGe\n";
        sql += "       ,cp.CanModName\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        // LEFT JOIN keeps the row even when no CaiPing entry matches, so name and price are still
        // read.
        sql += "LEFT JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += String.format("WHERE xfcp.PID = %d\n", dialog.anchor.itemId);
        ParamList cursor3 = dialog.queryCursor(sql);
        String name = cursor3.getString(0);
        BigDecimal price = cursor3.getDecimal(1);

        // The function popup closes before the price dialog opens; the anchor stays readable
        // through the field for the update below.
        dialog.dismiss();

        ManualDishDialog2 d = new ManualDishDialog2(dialog.getContext());
        d.setName(name);
        d.setPrice(price);
        d.setTitle(dialog.getPreference("Comm.xgjg", "修改价格"));
        d.setPriceLabel(dialog.getPreference("Comm.cpjg", "菜品价格："));
        // The name is shown but locked; only the price can change.
        d.setEditable(false);
        d.show();
        // Read right after show returns; a cancelled dialog leaves the row untouched. Only this
        // row's JiaGe changes, not its combo children.
        if (d.isConfirmed()) {
            BigDecimal modifiedPrice2 = d.getPrice();
            sql = "";
            sql += "UPDATE XiaoFeiCaiPing\n";
            sql += String.format("SET JiaGe = %s\n", modifiedPrice2.toString());
            sql += "    ,ShouGongGaiJia = 1\n";
            sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
            dialog.executeUpdate(sql);

            dialog.updateFoodDescription(dialog.anchor.itemId);
            dialog.anchor.loadDetails();
        }
    }

    private final DishComboDialog dialog;

    EditPriceListener(DishComboDialog dialog) {
        this.dialog = dialog;
    }
}
