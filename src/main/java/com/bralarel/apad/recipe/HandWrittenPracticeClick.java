/*
 * Lets the user enter or edit the single hand-written practice of the current dish record in a
 * name-and-price dialog. If a hand-written row already exists, it is read to prefill the dialog
 * and then deleted before the dialog opens, and the page is told to clear it. A confirmed dialog
 * inserts a fresh row and notifies the page with the new name. The recipe list is reloaded at the
 * end whether or not the user confirmed.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.apad.dialog2.ManualDishDialog2;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;

/**
 * 手写做法点击事件
 */
final class HandWrittenPracticeClick extends SingleClickListener {
    final RecipeListView page;

    private HandWrittenPracticeClick(RecipeListView page) {
        this.page = page;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    HandWrittenPracticeClick(RecipeListView recipeListView, byte b) {
        this(recipeListView);
    }


    @Override
    public final void handleClick(View view) {
        String selfName = "";
        // The default price for a new hand-written practice comes from shop settings, falling back
        // to zero; it is replaced by the stored price when a row exists.
        BigDecimal price = AppCache.getInstance().getDecimal(ShopSettings.shouXieZuoFaMoRenJiaGe, BigDecimal.ZERO);

        // 验证是不是已经有了手写做法
        String sql = "\n";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM ZuoFaInShiFa zf\n";
        sql += String.format("WHERE zf.Shifa = %d AND IsHandWrited = 1\n", page.getShiFaId());

        ParamList params = page.database.queryOneRow(sql);

        if (params.getInteger(0).intValue() != 0) {
            sql = "\n";
            sql += "SELECT Name, JiaGe\n";
            sql += "FROM ZuoFaInShiFa zf\n";
            sql += String.format("WHERE zf.Shifa = %d AND IsHandWrited = 1\n", page.getShiFaId());

            params = page.database.queryOneRow(sql);

            selfName = params.getString(0);
            price = params.getDecimal(1);

            // 先将手写的去除
            sql = "DELETE FROM ZuoFaInShiFa \n";
            sql += String.format("WHERE ShiFa = %d AND IsHandWrited = 1\n", page.getShiFaId());
            // Because this delete runs before the dialog, cancelling leaves the dish with no
            // hand-written practice at all; the old name and price survive only as dialog
            // defaults.
            page.database.executeUpdate(sql);

            // 重要: 通知清除
            page.applyPracticeAsync(null, true);
        }

        final ManualDishDialog2 dialog = new ManualDishDialog2(page.getContext());
        dialog.setName(selfName);
        dialog.setPrice(price);
        dialog.setTitle("手写做法");
        dialog.setPriceLabel("做法价格：");
        dialog.setNameLabel("做法名称：");
        dialog.setEditable(true);
        dialog.show();

        if (dialog.isConfirmed()) {
            String name = dialog.getName();
            price = dialog.getPrice();

            // The new primary key is one more than the table's current maximum Pid, so 41 becomes
            // 42.
            Integer pid = page.database.getMaxPid("ZuoFaInShiFa") + 1;
            sql = "INSERT INTO ZuoFaInShiFa\n";
            sql += "\t      ([Pid]\n";
            sql += "\t      ,[Name]\n";
            sql += "          ,JiaGe\n";
            sql += "          ,ShiFa\n";
            sql += "          ,SelfAmount\n";
            sql += "          ,Unit\n";
            sql += "          ,IsHandWrited)\n";
            sql += String.format("SELECT %d\n", pid);
            // Single quotes in the name are doubled so it fits inside the SQL string literal;
            // selfAmount 0, an empty unit and flag 1 mark the row as hand-written.
            sql += String.format("       ,'%s'\n", String.valueOf(name).replace("'", "''"));
            sql += String.format("       ,%s\n", price.toString());
            sql += String.format("       , %d sf\n", page.getShiFaId());
            sql += "       , 0 selfAmount\n";
            sql += "       ,''\n";
            sql += "       ,1 handWrite\n";

            page.database.executeUpdate(sql);

            // 重要: 通知做法变更
            page.applyPracticeAsync(name, true);
        }

        // 重新加载菜谱
        page.loadRecipes();
    }
}
