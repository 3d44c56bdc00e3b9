/*
 * Loads the top-level dish categories for a DishCleanPage in the background and turns them into a
 * row of tab buttons. The query stores its rows in a field. onPostExecute, on the UI thread,
 * rebuilds the page's paired categoryTabs and categoryIds lists and highlights the selected
 * category. It then starts a SubCategoryLoadTask, so the category, sub-category and dish loads run
 * as a chain.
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

final class CategoryLoadTask extends AsyncTask {

    final DishCleanPage page;
    /**
     * These are the result rows, each a ParamList of id then name; they are written in the
     * background and read in onPostExecute.
     */
    List rows;

    CategoryLoadTask(DishCleanPage page) {
        super();
        this.page = page;
    }

    /**
     * Selects id and name, ordered by ShowOrder descending and then by id ascending. Any exception
     * is logged and replaced with an empty list, so a failed query simply builds no tabs. The
     * method returns null; the result travels through the rows field.
     */
    private String queryCategories() {
        String sql = "";
        sql = (new StringBuilder()).append(sql).append("SELECT PID\n").toString();
        sql = (new StringBuilder()).append(sql).append("       ,CaiPingDaiLeiName\n").toString();
        sql = (new StringBuilder()).append(sql).append("FROM CaiPingDaiLei\n").toString();
        sql = (new StringBuilder()).append(sql).append("ORDER BY ShowOrder DESC\n").toString();
        sql = (new StringBuilder()).append(sql).append("         ,CaiPingDaiLeiID ASC\n").toString();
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
        return queryCategories();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ScrollGridBuilder scrollgridbuilder = new ScrollGridBuilder(1, 4);
        // Both lists are cleared and filled together, so index i of categoryTabs stays paired with
        // index i of categoryIds.
        page.categoryTabs.clear();
        page.categoryIds.clear();
        scrollgridbuilder.setDirection(0);
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            ParamList paramlist = (ParamList) iterator.next();
            Integer catOid = paramlist.getInteger(0);
            String s1 = paramlist.getString(1);
            BackgroundTextButton backgroundtextbutton = new BackgroundTextButton(page.getContext(), R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up);
            backgroundtextbutton.setText(s1);
            backgroundtextbutton.setTextSize(Dimens.textSize04);
            backgroundtextbutton.setTextColor(Color.BLACK);
            backgroundtextbutton.setOnClickListener(new CategorySelectListener(page, catOid));
            scrollgridbuilder.addView(backgroundtextbutton);
            page.categoryTabs.add(backgroundtextbutton);
            page.categoryIds.add(catOid);
        }

        scrollgridbuilder.render(page.categoryLayout);
        // When no category is selected yet (onStart resets it to null), the first tab is chosen;
        // for example, rows with ids 7 and 3 select 7 and highlight only that tab. A stored id
        // that matches no row leaves every tab unhighlighted.
        for (int i = 0; i < page.categoryTabs.size(); i++) {
            BackgroundTextButton backgroundtextbutton1 = (BackgroundTextButton) page.categoryTabs.get(i);
            Integer integer1 = (Integer) page.categoryIds.get(i);
            if (page.selectedCategory == null) {
                page.selectedCategory = integer1;
            }
            if (integer1.equals(page.selectedCategory)) {
                backgroundtextbutton1.setBackgrounds(R.drawable.tab_selected_up, R.drawable.tab_selected_up);
            } else {
                backgroundtextbutton1.setBackgrounds(R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up);
            }
        }

        // Clearing the sub-category choice makes SubCategoryLoadTask select the first sub-category
        // of this category.
        page.selectedSubCategory = null;
        SubCategoryLoadTask subcategoryloadtask = new SubCategoryLoadTask(page);
        String params[] = new String[1];
        params[0] = "";
        subcategoryloadtask.execute(params);
    }

}
