/*
 * Loads the refund reasons with an SQL query on a background thread, then rebuilds the dialog's
 * reason list on the UI thread with one button per row. doInBackground stores the rows in the
 * results field and onPostExecute reads that field, so the value passed between them is unused.
 * onPostExecute also sets the dialog's shared reason to the first row when none is chosen yet, and
 * highlights the button whose name equals the current reason.
 */
package com.bralarel.apad.bill2;

import android.graphics.Color;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class ReasonLoadTask extends AsyncTask {

    final RefundDialog owner;
    List results;

    ReasonLoadTask(RefundDialog owner) {
        super();
        this.owner = owner;
    }

    private String queryReasons() {
        String start = "";
        String sql;
        // The selected column name goes through localizeField, and each row holds just that one
        // name. Ordering by ID keeps the button order, and so the default first reason, the same
        // between loads.
        sql = start + String.format("SELECT %s\n", owner.localizeField("TuiCaiYanYingName"));
        sql = sql + "FROM TuiCaiYanYing\n";
        sql = sql + "ORDER BY TuiCaiYanYingID ASC\n";
        try {
            results = owner.queryList(sql);
        } catch(Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            // On any query error the stack trace is logged and an empty list is used, so
            // onPostExecute adds no buttons and leaves reason unchanged, which is null right after
            // onStart.
            results = new Vector();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return queryReasons();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ScrollGridBuilder grid = new ScrollGridBuilder(5, 1);
        Iterator iterator = results.iterator();
        while(iterator.hasNext()) {
            ParamList row = (ParamList)iterator.next();
            String name = row.getString(0);
            // The first reason is selected by default
            if(owner.reason == null) {
                owner.reason = name;
            }
            BackgroundTextButton button = new BackgroundTextButton(owner.getContext(), R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
            button.setOnClickListener(new ReasonSelectListener(owner, name));
            button.setText(name);
            button.setTextColor(Color.BLACK);
            button.setTextSize(RefundDialog.getTextSize());
            // A button is marked when its name equals the current reason, so a reason picked
            // before this rebuild stays highlighted; rows with the same name would all be marked.
            if(name.equals(owner.reason)) {
                button.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
            }
            grid.addView(button);
        }
        // The finished grid is rendered into dishListLayout, the area of the dialog that holds the
        // reason buttons.
        grid.render(owner.dishListLayout);
    }
}
