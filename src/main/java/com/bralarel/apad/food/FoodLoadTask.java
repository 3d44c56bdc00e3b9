/*
 * Loads every dish from visible categories in the background for the large-picture viewer, then,
 * on the UI thread, hands the list to the BigPicDialog, attaches the pager adapter and page
 * listener, and jumps to the dish whose food PID matches the dialog's initial position. loadFoods
 * fills the foods and selectedIndex fields, which onPostExecute reads after the background step
 * finishes.
 */
package com.bralarel.apad.food;

import android.os.AsyncTask;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.ParamList;

import java.util.List;
import java.util.Vector;

/**
 * 加载所有菜品，供大图查看
 * 
 */
final class FoodLoadTask extends AsyncTask {

    private final BigPicDialog owner;
    private List foods;
    /**
     * Stays null when no row matches the initial position, so the pager then starts at its first
     * page.
     */
    private Integer selectedIndex;

    FoodLoadTask(final BigPicDialog owner) {
        super();
        this.owner = owner;
    }

    // 加载全部菜品，并找出初始显示的位置
    private String loadFoods() {
        // Columns are positional, and FoodItem, FoodPageChangeListener and this loop index into
        // this exact order, for example 9 is the page PID and 12 the food PID.
        try {
            String sql = "";
            sql += "SELECT cp.PID cpPid\n";
            sql += "       ,cp.CaiPingID\n";
            sql += "       ,cp.CaiPingName\n";
            sql += "       ,cp.CaiPingName2\n";
            sql += "       ,cp.CaiPingName3\n";
            sql += "       ,cp.JiaGe\n";
            // The member price is the largest price per dish in MN_CaiPinAndMember, or 0 when none
            // exists.
            sql += "       ,IFNULL(t.jg,0) hyjg\n";
            sql += "       ,cp.MoRenDanWei\n";
            sql += "       ,cp.JianJie\n";
            sql += "       ,page.PID pagePid\n";
            sql += "       ,IFNULL(cp.CanModName,0) CanModName\n";
            sql += "       ,IFNULL(cp.ShiJia,0) ShiJia\n";
            sql += "       ,food.PID foodPid\n";
            sql += "       ,cp.MoRenDanWei2\n";
            sql += "       ,cp.MoRenDanWei3\n";
            sql += "       ,cp.JianJie2\n";
            sql += "       ,cp.JianJie3\n";
            sql += "FROM CaiPing cp\n";
            sql += "INNER JOIN WL_Food food ON cp.PID = food.CaiP\n";
            sql += "INNER JOIN WL_FoodPage page ON food.FoodPage = page.PID\n";
            sql += "INNER JOIN WL_FoodType ft ON page.FoodType = ft.PID\n";
            sql += "INNER JOIN WL_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
            sql += "LEFT JOIN (SELECT Cai\n";
            sql += "                  ,MAX(Price) jg\n";
            sql += "           FROM MN_CaiPinAndMember\n";
            sql += "           GROUP BY Cai) t ON t.Cai = cp.PID\n";
            // Rows are dropped when their super type or type is hidden; hidden pages or foods are
            // not filtered here.
            sql += "WHERE IFNULL(fst.Hide,0) = 0\n";
            sql += "      AND IFNULL(ft.Hide,0) = 0\n";
            // Within each level, a higher ShowOrder comes first and ties go to the lower PID,
            // giving a stable order across loads.
            sql += "ORDER BY fst.ShowOrder DESC, fst.PID ASC\n";
            sql += "         ,ft.ShowOrder DESC, ft.PID ASC\n";
            sql += "         ,page.ShowOrder DESC, page.PID ASC\n";
            sql += "         ,food.ShowOrder DESC,food.PID ASC\n";

            foods = owner.queryList(sql);

            for (int i = 0; i < foods.size(); i++) {
                int id = ((ParamList) foods.get(i)).getInteger(12);

                // The first row whose food PID equals initialPosition becomes the start page.
                if (id == owner.initialPosition.intValue()) {
                    selectedIndex = i;
                    break;
                }
            }

            return null;
        } catch (final Exception err) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(err));

            // On any failure the viewer gets an empty list, so the adapter shows no pages instead
            // of crashing.
            foods = new Vector();
            return null;
        }
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return loadFoods();
    }

    @Override
    protected void onPostExecute(final Object result) {
        // Items must be set before the adapter, because getCount reads owner.items.
        owner.items = foods;
        owner.viewPager.setAdapter(new FoodPagerAdapter(owner));
        owner.viewPager.setOnPageChangeListener(new FoodPageChangeListener(
                owner));

        if (selectedIndex != null)
            owner.viewPager.setCurrentItem(selectedIndex.intValue());
    }
}
