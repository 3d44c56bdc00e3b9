/*
 * Lets the user rename the anchored dish and set its price in one dialog, writing both back with
 * the Renamed and ShouGongGaiJia flags set. It refuses combo children, requires the xuiGaiCaiMing
 * permission, and requires the menu item's CanModName to be true.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog2.ManualDishDialog2;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;

/**
 * 改名
 **/
final class RenameDishListener extends SingleClickListener {
    @Override
    public final void handleClick(View v) {
        String sql = "";
        sql += "SELECT MainCai\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
        ParamList cursor = dialog.queryCursor(sql);
        if (cursor != null && cursor.getInteger(0) != null) {
            dialog.showDefaultMessage(dialog.getPreference("DianCaiFuncDlg.bnxgtczxdmc", "您不能修改套餐子项的名称，谢谢！"));
            return;
        }

        String permissionCheck = dialog.checkPermission("xuiGaiCaiMing");
        // Only SUCCESS_TEXT proceeds; any other returned text is shown to the user as the reason.
        if (permissionCheck == BaseDialog.SUCCESS_TEXT) {
            sql = "";
            sql += "SELECT xfcp.XiaFeiCaiPingName\n";
            sql += "       ,xfcp.JiaGe\n";
            sql += "       ,cp.CanModName\n";
            sql += "FROM XiaoFeiCaiPing xfcp\n";
            // INNER JOIN means the dish needs a matching CaiPing row, whose CanModName decides
            // whether renaming is allowed.
            sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
            sql += String.format("WHERE xfcp.PID = %d\n", dialog.anchor.itemId);
            ParamList cursor2 = dialog.queryCursor(sql);
            String name = cursor2.getString(0);
            BigDecimal price = cursor2.getDecimal(1);
            if (!cursor2.getBoolean(2)) {
                // The message template takes the dish name through its %s.
                dialog.showDefaultMessage(String.format(dialog.getPreference("DianCaiFuncDlg.bnxg?dmc", "您不能修改【%s】的名称，谢谢！"), name));
                return;
            }

            dialog.dismiss();
            ManualDishDialog2 d = new ManualDishDialog2(dialog.getContext());
            d.setName(name);
            d.setPrice(price);
            d.setTitle(dialog.getPreference("DianCaiFuncDlg.xgcpmc", "修改菜品名称"));
            d.setPriceLabel(dialog.getPreference("Comm.cpjg", "菜品价格："));
            // Unlike the price dialog, the name field is editable here.
            d.setEditable(true);
            d.show();
            if (d.isConfirmed()) {
                String modifiedName = d.getName();
                BigDecimal modifiedPrice = d.getPrice();
                sql = "";
                sql += "UPDATE XiaoFeiCaiPing\n";
                //名称中的单引号需转义
                sql += String.format("SET XiaFeiCaiPingName = '%s'\n", modifiedName == null ? null : modifiedName.replace("'", "''"));
                // The price is written even if unchanged, and ShouGongGaiJia marks it as manually
                // set, as the price action does.
                sql += String.format("    ,JiaGe = %s\n", modifiedPrice.toString());
                sql += "    ,Renamed = 1\n";
                sql += "    ,ShouGongGaiJia = 1\n";
                sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
                dialog.executeUpdate(sql);
                // Only the anchor's description and details refresh; combo children are left as
                // they are.
                dialog.updateFoodDescription(dialog.anchor.itemId);
                dialog.anchor.loadDetails();
            }
        } else {
            dialog.showDefaultMessage(permissionCheck);
        }
    }

    private final DishComboDialog dialog;

    RenameDishListener(DishComboDialog dialog) {
        this.dialog = dialog;
    }
}
