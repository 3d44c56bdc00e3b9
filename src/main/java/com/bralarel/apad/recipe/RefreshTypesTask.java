/*
 * Loads the entries of one type and the names already assigned to the owner's current ShiFa, then
 * redraws the item grid with one button per entry. onPreExecute copies the owner's selected type
 * id on the UI thread. doInBackground runs both queries into fields, and onPostExecute reads those
 * fields to build the grid. A failed query is logged and treated as an empty list, so the grid
 * still renders.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class RefreshTypesTask extends AsyncTask {

    /**
     * Supplies the database, the selected type id, the item container and the button factories.
     */
    final PracticeTypeView owner;

    /**
     * Holds (PID, KouWeiName) rows. It is written in doInBackground and read in onPostExecute.
     */
    private List dishRows;

    // Without a type id all entries are listed
    private List queryDishes(Integer integer) {
        String query;
        List result;

        query = "SELECT kw.PID, kw.KouWeiName\n" +
                "FROM KouWei kw\n";
        // A null id adds no WHERE clause, so every KouWei row is returned.
        if (integer != null)
            query += String.format("WHERE kw.LeiXing = %d\n", new Object[] {
                integer
            });
        try {
            result = owner.database.queryList(query);
        } catch (Exception exception) {
        	
            // On failure the grid falls back to only the clear button.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
            result = new Vector();
        }
        return result;
    }

    /**
     * Starts empty in the constructor and is replaced by the query result in doInBackground.
     */
    private List checkedNames;

    /**
     * This is a snapshot of owner.selectedId, so a type click during the query does not change
     * which rows are loaded.
     */
    private Integer typeId;

    private List queryCheckedNames() {
        String qry = "\n";
        qry += "SELECT kw.[Name]\n";
        qry += "FROM KuoWeiInShiFa kw\n";
        qry += String.format("WHERE kw.Shifa = %d", new Object[] {
            owner.getShiFaId()
        });
        List tmpList;
        
        try {
            tmpList = owner.database.queryList(qry);
        } catch (Exception exception) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
            tmpList = new Vector();
        }
        
        List result = new ArrayList();
        // Only the name column is kept, because assignments are matched by name.
        for (Iterator iterator = tmpList.iterator(); iterator.hasNext();) 
        	result.add(((ParamList)iterator.next()).getString(0));

        return result;
    }

    RefreshTypesTask(PracticeTypeView view) {
        super();
        checkedNames = new ArrayList();
        owner = view;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        dishRows = queryDishes(typeId);
        checkedNames = queryCheckedNames();
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
    	ParamList parammapList;
    	ScrollGridBuilder scrollgridbuilder;
    	Iterator iterator;
        Integer integer;
        String s;
        
        scrollgridbuilder = new ScrollGridBuilder(5, 3);
        BackgroundTextButton allButton = owner.createClearButton();

        // Mark entries already assigned to the current item
        if (!checkedNames.isEmpty())
            allButton.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
            
        scrollgridbuilder.addView(allButton);
        
        BackgroundTextButton button;
        // addView sits in the loop's update clause, so each button is added after its listener and
        // background are set.
        for (iterator = dishRows.iterator(); iterator.hasNext(); scrollgridbuilder.addView(button)) {
            parammapList = (ParamList)iterator.next();
            integer = parammapList.getInteger(0);
            s = parammapList.getString(1);

            button = owner.createFoodButton(s);
            button.setOnClickListener(new ToggleKouWeiClick(owner, integer, s));
            // Entries are matched by name, not PID, because KuoWeiInShiFa stores names.
            if (checkedNames.contains(s))
                button.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);

        }

        // The container is cleared first so the new grid replaces the old one instead of being
        // appended to it.
        owner.itemList.removeAllViews();
        scrollgridbuilder.render(owner.itemList);
    }

    @Override
    protected final void onPreExecute() {
    	
        typeId = owner.selectedId;
    }

}
