/*
 * Toggles a hand-written cooking method for the dish being edited. When wholeDish is set it works
 * on the in-memory selectedItems: an existing hand-written entry is removed, otherwise
 * ManualDishDialog2 collects a name and price and a new entry is appended. Otherwise it works on
 * ZuoFaInShiFa rows under getOrCreateId(): existing hand-written rows are read back to prefill the
 * editor and then deleted, and a confirmed edit is inserted as a new row. Each change ends with
 * refreshSelection and loadMethods.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;

public final class HandWriteListener extends SingleClickListener {

    final PracticeDialog dialog;

    protected HandWriteListener(PracticeDialog d) {
        dialog = d;
    }

    @Override
    public final void handleClick(View v) {
        if (dialog.wholeDish) {
            for (int i = 0; i < dialog.selectedItems.size(); i++) {
                Object[] obj = (Object[])dialog.selectedItems.get(i);
                // Index 7 holds the hand-written flag. The first match is removed and the click
                // ends, so clicking again while a hand-written entry exists deletes it.
                if ((Boolean)(obj[7])) {
                    // 如果已手写做法,则删除手写做法
                    dialog.selectedItems.remove(i);
                    dialog.refreshSelection();
                    dialog.loadMethods();
                    return;
                }
            } 
            // 插入新的手写做法
            ManualDishDialog2 dlg = new ManualDishDialog2(dialog.getContext());
            String name = "";
            BigDecimal price = BigDecimal.ZERO;
            dlg.setName(name);
            dlg.setPrice(price);
            dlg.setTitle(dialog.getPreference("ZuoFaDlg.sxzf", "手写做法"));
            dlg.setPriceLabel(dialog.getPreference("ZuoFaDlg.zfjg", "做法价格："));
            dlg.setNameLabel(dialog.getPreference("ZuoFaDlg.zfmc", "做法名称："));
            dlg.setEditable(true);
            dlg.show();
            // On cancel the method returns and the selection is left unchanged.
            if (!dlg.isConfirmed()) return;

            name = dlg.getName();
            price = dlg.getPrice();

            // The entry layout is index 0 method id (null here), 2 name, 3 price, 5 self amount, 7
            // hand-written flag. LoadMethodsTask2 and SaveMethodsListener read the same indexes.
            dialog.selectedItems.add(new Object[]{null, null, name, price, null, BigDecimal.ZERO, "", true});
            dialog.refreshSelection();
            dialog.loadMethods();
            return;
        }

        // 获取单品的手写做法数
        String sql = "";
        sql += "\n";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM ZuoFaInShiFa zf\n";
        sql += String.format("WHERE zf.Shifa = %d AND IsHandWrited = 1\n", dialog.getOrCreateId());

        ParamList p = dialog.queryCursor(sql);

        String name = "";
        // The starting price is the cached shop setting, falling back to zero. An existing
        // hand-written row overrides both the name and the price.
        BigDecimal price = AppCache.getInstance().getDecimal(ShopSettings.shouXieZuoFaMoRenJiaGe, BigDecimal.ZERO);
        if (p.getInteger(0) != 0) {
            // 获取手写做法
            sql = "";
            sql += "\n";
            sql += "SELECT Name, JiaGe\n";
            sql += "FROM ZuoFaInShiFa zf\n";
            sql += String.format("WHERE zf.Shifa = %d AND IsHandWrited = 1\n", dialog.getOrCreateId());
            ParamList zf = dialog.queryCursor(sql);

            name = zf.getString(0);
            price = zf.getDecimal(1);

            // 删除已有的手写作法
            sql = "DELETE FROM ZuoFaInShiFa \n";
            sql += String.format("WHERE ShiFa = %d AND IsHandWrited = 1\n", dialog.getOrCreateId());
            dialog.executeUpdate(sql);
            dialog.updateMiaoShu(dialog.getOrCreateId());
            dialog.refreshSelection();
            dialog.loadMethods();
        }

        ManualDishDialog2 dlg = new ManualDishDialog2(dialog.getContext());
        dlg.setName(name);
        dlg.setPrice(price);
        dlg.setTitle(dialog.getPreference("ZuoFaDlg.sxzf", "手写做法"));
        dlg.setPriceLabel(dialog.getPreference("ZuoFaDlg.zfjg", "做法价格："));
        dlg.setNameLabel(dialog.getPreference("ZuoFaDlg.zfmc", "做法名称："));
        dlg.setEditable(true);
        dlg.show();
        if (!dlg.isConfirmed()) return;

        name = dlg.getName();
        price = dlg.getPrice();

        // The new key is one above the largest existing one.
        Integer id = dialog.getMaxPid("ZuoFaInShiFa") + 1; 

        sql = "INSERT INTO ZuoFaInShiFa\n";
        sql += "\t      ([Pid]\n";
        sql += "\t      ,[Name]\n";
        sql += "          ,JiaGe\n";
        sql += "          ,ShiFa\n";
        sql += "          ,SelfAmount\n";
        sql += "          ,Unit\n";
        sql += "          ,IsHandWrited)\n";
        sql += String.format("SELECT %d\n", id);
        // Single quotes in the name are doubled so the text stays inside its SQL string literal.
        // The price is written with BigDecimal.toString().
        sql += String.format("       ,'%s'\n", String.valueOf(name).replace("'", "''"));
        sql += String.format("       ,%s\n", price.toString());
        sql += String.format("       , %d sf\n", dialog.getOrCreateId());
        sql += "       , 0 selfAmount\n";
        sql += "       ,''\n";
        sql += "       ,1 handWrite\n";

        dialog.executeUpdate(sql);
        dialog.updateSelfAmount(id);
        dialog.refreshSelection();
        dialog.loadMethods();
    }

}
