/*
 * Handles a tap on one listed practice for the current dish record, toggling it on or off. If the
 * practice is saved once, is not hand-written, and the g_ZFKYXZDC setting is off, the tap removes
 * it. Otherwise it adds another row, first asking for an amount when the practice allows one.
 * Every path ends by telling the page which practice changed and reloading the recipe list.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.apad.dialog.AmountInputDialog;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;

/**
 * 菜谱做法选择事件
 */
final class PracticeSelectClick extends SingleClickListener {
    final RecipeListView page;
    private Integer practiceId;
    private String practiceName;

    public PracticeSelectClick(RecipeListView page, Integer practiceId, String practiceName) {
        this.page = page;
        this.practiceId = practiceId;
        this.practiceName = practiceName;
    }

    @Override
    public final void handleClick(View view) {
        // 如果做法已存在，且配置 g_ZFKYXZDC 未开启，则删除该做法
        Boolean flag = OrderManager.getInstance(page.getContext()).getBooleanConfig("g_ZFKYXZDC", false);
        String sql = "\n";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM ZuoFaInShiFa zf\n";
        sql += "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n";
        sql += String.format("WHERE csf.PID = %d\n", page.getShiFaId());
        // Hand-written rows are excluded, so a hand-written practice with the same name is neither
        // counted nor deleted here.
        sql += String.format("AND zf.[Name] = '%s' AND IsHandWrited <> 1", String.valueOf(practiceName).replace("'", "''"));

        ParamList params = page.database.queryOneRow(sql);

        // Exactly one matching row triggers removal; zero, two or more rows fall through to
        // inserting.
        boolean flag1 = params.getInteger(0).intValue() == 1;

        if (flag1 && !flag) {
            sql = "DELETE FROM ZuoFaInShiFa \n";
            // Deletes every non-hand-written row with this name for the record.
            sql += String.format("WHERE ShiFa = %d\n", page.getShiFaId());
            sql += String.format("AND [Name] = '%s' AND IsHandWrited <> 1", String.valueOf(practiceName).replace("'", "''"));
            page.database.executeUpdate(sql);
            page.applyPracticeAsync(practiceName, false);
            page.loadRecipes();
            return;
        }

        // 允许多点的情况下，才处理输入
        BigDecimal num = BigDecimal.ZERO;

        // 确认做法是否允许选择数量
        sql = "SELECT MulSelfAmount\n";
        sql += "FROM CaiPingZuoFa\n";
        sql += String.format("WHERE PID = %d\n", practiceId);
        params = page.database.queryOneRow(sql);

        // MulSelfAmount decides whether an amount is asked for; when it is false, num stays zero
        // and the row is saved with amount 0.
        if (params.getBoolean(0)) {
            AmountInputDialog aid = new AmountInputDialog(page.getContext());
            aid.setTitle(practiceName);
            aid.setHint("数量：");
            aid.setAmount(BigDecimal.ZERO);
            aid.show();

            // Cancelling sets num to null, which skips the insert but still notifies the page and
            // reloads.
            if (!aid.isConfirmed()) {
                num = null;
            } else {
                num = aid.getAmount();
                // A missing or zero amount becomes 1, so entering 0 saves 1; any other value,
                // including a negative one, is kept as entered.
                if (num == null || num.compareTo(BigDecimal.ZERO) == 0) {
                    num = BigDecimal.ONE;
                }
            }
        }

        if (num != null) {
            // 保存做法
            Integer pid = page.database.getMaxPid("ZuoFaInShiFa") + 1;

            sql = "INSERT INTO ZuoFaInShiFa\n";
            sql += "\t      ([Pid]\n";
            sql += "\t      ,[ID]\n";
            sql += "\t      ,[Name]\n";
            sql += "          ,JiaGe\n";
            sql += "          ,ShiFa\n";
            sql += "          ,SelfAmount\n";
            sql += "          ,Unit\n";
            sql += "          ,IsHandWrited)\n";
            sql += String.format("SELECT %d\n", pid);
            // ID, name, price and unit are copied from the CaiPingZuoFa row within the same INSERT
            // ... SELECT, with a null unit stored as an empty string.
            sql += "       ,CaiPingZuoFaID\n";
            sql += "       ,CaiPingZuoFaName\n";
            sql += "       ,zf.JiaGe\n";
            sql += String.format("       , %d sf\n", page.getShiFaId());
            sql += String.format("       , %s selfAmount\n", num.toString());
            sql += "       ,IFNULL(zf.Unit,'')\n";
            sql += "       ,0 handWrite\n";
            sql += "FROM CaiPingZuoFa zf\n";
            sql += String.format("WHERE zf.PID = %d\n", practiceId);
            page.database.executeUpdate(sql);

            // 自身数量分析
            page.database.updateSelfAmount(pid);
        }

        page.applyPracticeAsync(practiceName, false);
        page.loadRecipes();
    }
}
