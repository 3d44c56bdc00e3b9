/*
 * Reads every KouWeiLeiXing row in the background, then builds the type bar on the UI thread. The
 * bar has a leading "All" button followed by one button per type. Each button is appended to
 * owner.buttons, and its id goes to owner.ids at the same index, with null for "All". The task
 * then asks the view to refresh its selection.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class ResetSelectionTask extends AsyncTask {

    final PracticeTypeView owner;

    /**
     * Filled by queryTypes; it becomes an empty Vector when the query fails.
     */
    List rows;

    ResetSelectionTask(PracticeTypeView view) {
        super();
        owner = view;
    }

    /**
     * Always returns null; the query result goes into rows instead.
     */
    private String queryTypes() {
        String qry = "\n";
        qry += "SELECT PID,[KouWeiLeiXingName]\n";
        qry += "FROM KouWeiLeiXing\n";
        
        try {
            rows = owner.database.queryList(qry);
        } catch (Exception exception) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
            rows = new Vector();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return queryTypes();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ScrollGridBuilder scrollgridbuilder;
        Iterator iterator;
        Integer integer;
        String s;
        BackgroundTextButton backgroundtextbutton;
        scrollgridbuilder = new ScrollGridBuilder(5, 1);

        // "All" button clears the type filter; its id entry is null
        owner.headerButton = owner.createUnselectedButton("全部");
        owner.headerButton.setOnClickListener(new ResetSelectionClick(owner));
        scrollgridbuilder.addView(owner.headerButton);
        owner.buttons.add(owner.headerButton);
        // This keeps ids aligned with buttons, so index 0 maps to no type filter.
        owner.ids.add(null);
        
        // ids.add runs in the update clause after buttons.add, so both lists grow by one per row.
        for (iterator = rows.iterator(); iterator.hasNext(); owner.ids.add(integer)) {
        	ParamList param =(ParamList)iterator.next();
            integer = param.getInteger(0);
            s = param.getString(1);
            backgroundtextbutton = owner.createUnselectedButton(s);
            backgroundtextbutton.setOnClickListener(new SelectTypeClick(owner, integer));
            scrollgridbuilder.addView(backgroundtextbutton);
            owner.buttons.add(backgroundtextbutton);
        }

        // The old type bar is cleared before the new one is rendered into it.
        owner.typeList.removeAllViews();
        scrollgridbuilder.render(owner.typeList);
        PracticeTypeView.refreshSelection(owner);
    }
}
