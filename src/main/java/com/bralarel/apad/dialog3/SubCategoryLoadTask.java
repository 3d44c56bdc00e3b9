/*
 * Loads the sub-categories of the page's selected category into the second tab row, then starts
 * the dish load. It follows CategoryLoadTask: the query runs off the UI thread into rows.
 * onPostExecute refills the paired subCategoryTabs and subCategoryIds lists and highlights the
 * chosen sub-category. It then calls loadDishes, the last step of the chain.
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
import java.util.Vector;

final class SubCategoryLoadTask extends AsyncTask {

    final DishCleanPage page;
    /**
     * These are the result rows, each a ParamList of id then name, passed from the background step
     * to onPostExecute.
     */
    List rows;

    SubCategoryLoadTask(DishCleanPage page) {
        super();
        this.page = page;
    }

    /**
     * selectedCategory is read on the background thread when the task runs, unlike DishLoadTask,
     * which copies its id beforehand. With category 5 the filter is "WHERE DaiLei = 5", ordered by
     * ShowOrder descending and then by id ascending. An exception is logged and becomes an empty
     * list.
     */
    private String querySubCategories() {
        String sql = "";
        sql = (new StringBuilder()).append(sql).append("SELECT PID\n").toString();
        sql = (new StringBuilder()).append(sql).append("       ,CaiPingXiaoLeiName\n").toString();
        sql = (new StringBuilder()).append(sql).append("FROM CaiPingXiaoLei\n").toString();
        sql = (new StringBuilder()).append(sql).append(String.format("WHERE DaiLei = %d\n", new Object[] {
            page.selectedCategory
        })).toString();
        sql = (new StringBuilder()).append(sql).append("ORDER BY ShowOrder DESC\n").toString();
        sql = (new StringBuilder()).append(sql).append("         ,CaiPingXiaoLeiID ASC\n").toString();
        try {
            rows = page.queryList(sql);
        } catch (Exception exception) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
            rows = new Vector();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return querySubCategories();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ScrollGridBuilder scrollgridbuilder = new ScrollGridBuilder(1, 4);
        // Both lists are cleared and filled together, so tab i always belongs to id i.
        page.subCategoryTabs.clear();
        page.subCategoryIds.clear();
        scrollgridbuilder.setDirection(0);
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            ParamList paramlist = (ParamList) iterator.next();
            Integer catOid = paramlist.getInteger(0);
            String dislaw = paramlist.getString(1);
            BackgroundTextButton backgroundtextbutton = new BackgroundTextButton(page.getContext(), R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up);
            backgroundtextbutton.setText(dislaw);
            backgroundtextbutton.setTextSize(Dimens.textSize04);
            backgroundtextbutton.setTextColor(Color.BLACK);
            backgroundtextbutton.setOnClickListener(new SubCategorySelectListener(page, catOid));
            scrollgridbuilder.addView(backgroundtextbutton);
            page.subCategoryTabs.add(backgroundtextbutton);
            page.subCategoryIds.add(catOid);
        }

        scrollgridbuilder.render(page.subCategoryLayout);
        // selectedSubCategory is null here after either category path, so the first tab is
        // selected. With no rows it stays null, and loadDishes then queries with a null id.
        for (int i = 0; i < page.subCategoryTabs.size(); i++) {
            BackgroundTextButton backgroundtextbutton1 = (BackgroundTextButton) page.subCategoryTabs.get(i);
            Integer integer1 = (Integer) page.subCategoryIds.get(i);
            if (page.selectedSubCategory == null) {
                page.selectedSubCategory = integer1;
            }
            if (integer1.equals(page.selectedSubCategory)) {
                backgroundtextbutton1.setBackgrounds(R.drawable.tab_selected_up, R.drawable.tab_selected_up);
            } else {
                backgroundtextbutton1.setBackgrounds(R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up);
            }
        }

        // This runs after the selection is settled, so DishLoadTask's onPreExecute captures the
        // chosen sub-category.
        page.loadDishes();
    }

}
