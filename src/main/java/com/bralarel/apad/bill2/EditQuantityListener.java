/*
 * Opens a quantity dialog for the anchored dish and writes back the quantity, the unit, optionally
 * the unit price, and the no-billing amount and unit. It then rescales combo children by the same
 * ratio. Combo children are refused, and a confirmed quantity of zero deletes the dish instead.
 */
package com.bralarel.apad.bill2;

import android.text.TextUtils;
import android.view.View;

import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;
import java.util.List;

/**
 * 数量
 **/
final class EditQuantityListener extends SingleClickListener {

    @Override
    public final void handleClick(View view) {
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
        sql += "SELECT XiaFeiCaiPingID\n";
        sql += "       ,XiaFeiCaiPingName\n";
        sql += "       ,DianCaiShuLiang\n";
        sql += "       ,DanWei\n";
        sql += "       ,NoBillingAmount\n";
        sql += "       ,NoBillingUnit\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
        ParamList cursor2 = dialog.queryCursor(sql);
        // The old quantity is kept for the child-scaling ratio, because the update overwrites it.
        BigDecimal quantity = cursor2.getDecimal(2);

        // Closes the function popup before the quantity dialog opens; getConfirmed is read once
        // show returns.
        dialog.dismiss();

        DishQuantityDialog d = new DishQuantityDialog(dialog.getContext());
        d.setCaiPingId(cursor2.getString(0));
        d.setDialogTitle(cursor2.getString(1));
        d.setMeasureValue(cursor2.getDecimal(2));
        d.setUnselectedKey(cursor2.getString(3));
        d.setCountValue(cursor2.getDecimal(4));
        d.setSelectedKey(cursor2.getString(5));
        d.show();
        if (d.getConfirmed()) {
            BigDecimal modifiedQuantity = d.getMeasureValue();
            // compareTo is used so that 0.00 also counts as zero; the dish is deleted and the
            // whole list reloaded.
            if (modifiedQuantity.compareTo(BigDecimal.ZERO) == 0) {
                dialog.deleteByPid(dialog.anchor.itemId);
                dialog.dismiss();
                dialog.callback.reloadDishes();
                return;
            }

            sql = "";
            sql += "UPDATE XiaoFeiCaiPing\n";
            sql += String.format("SET DianCaiShuLiang = %s\n", modifiedQuantity.toString());
            String unselectedKey = d.getUnselectedKey();
            //单位中的单引号需转义
            sql += String.format("    ,DanWei = '%s'\n", unselectedKey == null ? null : unselectedKey.replace("'", "''"));
            // JiaGe is replaced only when the dialog offers a unit price and the chosen unit
            // differs from the stored DanWei; keeping the same unit keeps the current price.
            if (d.getUnselectedPrice() != null) {
                if (!TextUtils.equals(cursor2.getString(3), d.getUnselectedKey())) {
                    sql += String.format("    ,JiaGe = %s\n", d.getUnselectedPrice().toString());
                }
            }
            BigDecimal modifiedNoBillingAmount = d.getCountValue();
            // compareTo == 1 means strictly positive; a null, zero or negative count leaves
            // NoBillingUnit and NoBillingAmount as stored.
            if (modifiedNoBillingAmount != null && modifiedNoBillingAmount.compareTo(BigDecimal.ZERO) == 1) {
                String selectedKey = d.getSelectedKey();
                sql += String.format("    ,NoBillingUnit = '%s'\n", selectedKey == null ? null : selectedKey.replace("'", "''"));
                sql += String.format("    ,NoBillingAmount = '%s'\n", d.getCountValue());
            }
            sql += String.format("WHERE PID = %d\n", dialog.anchor.itemId);
            dialog.executeUpdate(sql);

            sql = "";
            sql += "UPDATE XiaoFeiCaiPing\n";
            sql += "SET DianCaiShuLiang = DianCaiShuLiang \n";
            // Children are multiplied by new over old, computed in SQL: old 2, new 4 and a child
            // at 3 gives 3 * (4 / 2) = 6.
            sql += String.format("                      * (%s / %s) \n", modifiedQuantity.toString(), quantity.toString());
            sql += String.format("WHERE MainCai = %d\n", dialog.anchor.itemId);
            dialog.executeUpdate(sql);

            sql = "";
            sql += "SELECT PID\n";
            sql += "FROM XiaoFeiCaiPing\n";
            sql += String.format("WHERE MainCai = %d\n", dialog.anchor.itemId);
            List<ParamList> cursor3 = dialog.queryList(sql);

            // Children's descriptions refresh with false, the main dish's with the default form,
            // and then loadDetails redraws the row.
            for (ParamList row : cursor3) {
                dialog.updateFoodDescription(row.getInteger(0), false);
            }
            dialog.updateFoodDescription(dialog.anchor.itemId);
            dialog.anchor.loadDetails();
        }
    }

    private final DishComboDialog dialog;

    EditQuantityListener(DishComboDialog dialog) {
        this.dialog = dialog;
    }
}
