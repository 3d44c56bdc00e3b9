/*
 * Loads the dishes of the selected sub-category in the background and sorts them into cleaned and
 * uncleaned grids. onPreExecute captures selectedSubCategory on the UI thread. The background step
 * queries the dishes and fetches the set of cleaned food ids. onPostExecute builds one button per
 * dish, refills the page's two dish id lists and passes the cleaned set to updateGuQing.
 */
package com.bralarel.apad.dialog3;

import android.graphics.Color;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

final class DishLoadTask extends AsyncTask {

    final DishCleanPage page;
    private List dishRows;
    private Set cleanedIds;
    /**
     * The id is copied in onPreExecute, so a tab click while the task runs does not change this
     * task's query.
     */
    private Integer subCategoryId;

    DishLoadTask(DishCleanPage page) {
        super();
        this.page = page;
    }

    private String queryDishes() {
        String sql = "";
        sql = (new StringBuilder()).append(sql).append("SELECT CaiPingID\n").toString();
        sql = (new StringBuilder()).append(sql).append("       ,CaiPingName\n").toString();
        sql = (new StringBuilder()).append(sql).append("FROM CaiPing\n").toString();
        // An id of 12 gives "WHERE XiaoLei = 12". A null id, which occurs when the category has no
        // sub-categories, is formatted by %d as null.
        sql = (new StringBuilder()).append(sql).append(String.format("WHERE XiaoLei = %d\n", new Object[] {
            subCategoryId
        })).toString();
        sql = (new StringBuilder()).append(sql).append("ORDER BY CaiPingID ASC\n").toString();

        try {
            dishRows = page.queryList(sql);
        } catch (Exception exception) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
            dishRows = new Vector();
        }
        // The cleaned ids are fetched whatever the query result, and are matched against the
        // string ids read from column 0.
        cleanedIds = page.fetchFoodIds();
        return null;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return queryDishes();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ScrollGridBuilder cleanedGridBuilder = new ScrollGridBuilder(5, 2), uncleanedGridBuilder = new ScrollGridBuilder(5, 2);
        page.cleanedDishIds.clear();
        page.uncleanedDishIds.clear();
        for (Iterator iterator = dishRows.iterator(); iterator.hasNext();) {
            ParamList paramlist = (ParamList) iterator.next();
            String s1 = paramlist.getString(0);
            String s2 = paramlist.getString(1);
            BackgroundTextButton backgroundtextbutton = new BackgroundTextButton(page.getContext(), R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
            backgroundtextbutton.setText(s2);
            backgroundtextbutton.setTextSize(Dimens.textSize04);
            backgroundtextbutton.setTextColor(Color.BLACK);
            // Cleaned dishes get the undo listener and a different background; uncleaned ones keep
            // the default background and get the clear listener. For example, with rows A and B
            // and a cleaned set of {B}, A goes to uncleanedDishIds and B to cleanedDishIds.
            if (cleanedIds.contains(s1)) {
                page.cleanedDishIds.add(s1);
                backgroundtextbutton.setOnClickListener(new DishUndoListener(page, s1));
                backgroundtextbutton.setBackgrounds(R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);
                cleanedGridBuilder.addView(backgroundtextbutton);
            } else {
                page.uncleanedDishIds.add(s1);
                backgroundtextbutton.setOnClickListener(new DishClearListener(page, s1));
                uncleanedGridBuilder.addView(backgroundtextbutton);
            }
        }

        cleanedGridBuilder.render(page.cleanedLayout);
        uncleanedGridBuilder.render(page.uncleanedLayout);
        // updateGuQing receives the whole fetched set of cleaned ids, not just the ones in this
        // sub-category.
        page.updateGuQing(cleanedIds);
    }

    @Override
    protected final void onPreExecute() {
        subCategoryId = page.selectedSubCategory;
    }

}
