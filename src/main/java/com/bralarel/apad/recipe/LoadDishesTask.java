/*
 * Loads in the background every part the current dish record may use, plus the parts already saved
 * for it. Then, on the UI thread, it rebuilds the part tab as a scrolling grid with a clear button
 * first and one toggle button per part. Buttons for saved parts get the checked background, and
 * the clear button gets it too when any part is saved.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;

import java.util.Iterator;
import java.util.List;

/**
 * 加载可选部位列表
 */
final class LoadDishesTask extends AsyncTask {
    final BuWeiTab owner;
    final String keyword;

    private List rows;
    private List checkedNames;

    LoadDishesTask(BuWeiTab owner) {
        this.owner = owner;
        keyword = null;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        String arg = keyword;
        // 菜品可用的所有部位
        String sql = "\n";
        sql += "SELECT bw.CaiPingXingZhuangName\n";
        sql += "FROM CaiShiFa csf\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
        sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
        // A part matches when it is bound to the dish, its small class, its large class, or to
        // none of them; INNER JOIN drops dish rows when no part matches.
        sql += "INNER JOIN CaiPingXingZhuang bw ON bw.Cai = cp.PID \n";
        sql += "                                  OR bw.XiaoLei = xl.PID\n";
        sql += "                                  OR bw.DaiLei = dl.PID\n";
        sql += "                                  OR (bw.Cai IS NULL \n";
        sql += "                                      AND bw.XiaoLei IS NULL \n";
        sql += "                                      AND bw.DaiLei IS NULL)\n";
        sql += String.format("WHERE csf.PID = %d\n", owner.getShiFaId());
        if (arg != null) {
            sql += arg;
        }
        // A descending sort on Cai, then XiaoLei, then DaiLei groups parts by how they are bound,
        // with ascending PID as the final tie-breaker.
        sql += "ORDER BY bw.Cai DESC,bw.XiaoLei DESC,bw.DaiLei DESC,bw.PID ASC\n";

        // Both queries run here, off the UI thread; onPostExecute only builds views from rows and
        // checkedNames.
        this.rows = owner.database.queryList(sql);
        checkedNames = BuWeiTab.queryBuWeiNames(owner);
        return null;
    }

    @Override
    protected final void onPostExecute(Object object) {
        // A new clear button is stored on the owner so ToggleBuWeiTask can recolour it later.
        owner.db = owner.createClearButton();

        // 如果是列表中有的
        if (!checkedNames.isEmpty()) {
            owner.db.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
        }
        // 更新界面
        ScrollGridBuilder sgb = new ScrollGridBuilder(5, 4);
        sgb.addView(owner.db);

        for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
            ParamList params = (ParamList) iterator.next();
            String s = params.getString(0);
            BackgroundTextButton db = owner.createFoodButton(s);
            db.setOnClickListener(new DishItemClick(owner, s));

            // 如果是列表中有的
            if (checkedNames.contains(s)) {
                db.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
            }
            sgb.addView(db);
        }

        sgb.render(owner.container);
    }
}
