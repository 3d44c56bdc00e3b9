/*
 * Loads the tables of the selected area from the local database and the open bills from the server
 * on a background thread, then fills the dialog's table grid on the UI thread. onPreExecute
 * highlights the filter button. doInBackground runs loadTables, which calls loadBills.
 * onPostExecute joins each table row to its bills by table ID and builds buttons according to the
 * dialog's filter, each with a BillClickListener that reports the choice back to the dialog. An
 * AsyncTask runs once, so TableSelectDialog.reloadTables creates a new loader for every refresh.
 */
package com.bralarel.apad.bill2;

import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.print.ParamList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

final class TableLoader extends AsyncTask {

    // Constructor
    TableLoader(TableSelectDialog owner) {
        this.owner = owner;
    }

    // Owner
    private final TableSelectDialog owner;

    // Rows
    List rows = null;

    // Bills
    Map billsByTable = new HashMap();

    // Load Data
    private String loadTables() {
        try {
            String sql = "";
            sql += "SELECT ZuoTaiID\n";
            sql += String.format("       ,%s\n", owner.localizeField("ZuoTaiName"));
            sql += "FROM ZuoTai\n";
            // Only tables whose TaiQu equals the area chosen by AreaLoader or AreaClickListener
            // are listed.
            sql += String.format("WHERE TaiQu = %d\n", owner.selectedArea);
            // Casting makes the text IDs sort numerically, e.g. 2, 9, 10 instead of 10, 2, 9.
            sql += "ORDER BY CAST(ZuoTaiID AS INT) ASC\n";

            // rows holds ZuoTaiID then localized name per table; the catch below swaps in an empty
            // Vector, so rows is never null afterwards.
            rows = owner.queryList(sql);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            rows = new Vector();
        }

        // Bills are fetched after the tables, still on the background thread, so onPostExecute can
        // match both without further I/O.
        loadBills();
        return null;
    }

    // Load Bills
    private void loadBills() {
        // billsByTable maps each TblID string to a Vector of bill JSONObjects in server order;
        // tables without bills have no key, and a failed request leaves it empty or partly filled.
        try {
            SafeJsonObject o = owner.createRequest("CXWJZD");
            // The request carries an empty TblID; whatever bills come back are grouped by their
            // own TblID below.
            o.put("TblID", "");

            ServerResponse r = owner.query(o);
            // Bills are read only from a non-null, successful response whose JSON code is 1;
            // anything else leaves the map empty, so no table counts as occupied.
            if (null != r && r.isSuccess()) {
                JsonResult result = r.toJsonResult();
                if (result.getCode() == 1) {
                    JSONArray bills = result.getJSONArray("Bills");
                    for (int i = 0; i < bills.length(); ++i) {
                        JSONObject bill = bills.getJSONObject(i);
                        String tblId = bill.getString("TblID");
                        // The first bill for a table creates its list and later ones append, e.g.
                        // two bills with TblID "5" give key "5" a two-item list.
                        List list = (List) billsByTable.get(tblId);
                        if (list == null) {
                            list = new Vector();
                            billsByTable.put(tblId, list);
                        }
                        list.add(bill);
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or network failure is logged and stops the grouping; bills already added
            // stay in the map.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
    }

    // Do In Background
    @Override
    protected final Object doInBackground(Object[] args) {
        return loadTables();
    }

    // Post Execute
    @Override
    protected final void onPostExecute(Object arg) {
        // Runs on the UI thread. Each branch builds a fresh grid and renders it into
        // tableContainer; the Busy and All branches build identical bill buttons, so a change to
        // one usually belongs in both.
        ScrollGridBuilder grid;

        switch (owner.filter) {
            // Busy makes one button per open bill, not per table; tables without bills add
            // nothing.
            case Busy:
                // Display Busy
                grid = new ScrollGridBuilder(4, 4);

                for (Object rowObj : rows) {
                    // Cast
                    ParamList row = (ParamList) rowObj;

                    // Load Properties
                    String zuoTaiId = row.getString(0);
                    String zuoTaiName = row.getString(1);

                    // Lookup Bills
                    List billList = (List) billsByTable.get(zuoTaiId);

                    // Is Occupied
                    if (null != billList && billList.isEmpty() == false) {
                        // Add Bill-based Buttons
                        for (Object billObj : billList) {
                            // A bill missing BillName or Status throws JSONException here; it is
                            // logged and only that bill is skipped.
                            try {
                                // Cast
                                JSONObject bill = (JSONObject) billObj;

                                // Load Properties
                                String billName = bill.getString("BillName");
                                // In this branch, exclusion is by bill name.
                                if (owner.excluded.contains(billName))
                                    continue;

                                int status = bill.getInt("Status");

                                // Create Button
                                BackgroundTextButton button = new BackgroundTextButton(owner.getContext(), R.drawable.tbl_mgr_zyt, R.drawable.tbl_mgr_zyt);
                                // Status 1 swaps the occupied background for the alternate one;
                                // any other value keeps the default.
                                if (status == 1)
                                    button.setBackgrounds(R.drawable.tbl_mgr_mdt, R.drawable.tbl_mgr_mdt);
                                button.setText(billName);
                                button.setTextSize(TableSelectDialog.getTextSize());
                                // The listener gets the bill name, so the dialog reports the bill
                                // name rather than the table name.
                                button.setOnClickListener(new BillClickListener(owner, billName, zuoTaiId, zuoTaiName));

                                // Add Button
                                grid.addView(button);
                            } catch (Exception e) {
                                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
                            }
                        }
                    }
                }

                // Add To Layout
                grid.render(owner.tableContainer);
                break;

            // All shows bill buttons for occupied tables and one table button for each free table,
            // in table order; e.g. table 3 with two bills gives two bill buttons, and table 4 with
            // none gives one button.
            case All:
                // Display All
                grid = new ScrollGridBuilder(4, 4);

                for (Object rowObj : rows) {
                    // Cast
                    ParamList row = (ParamList) rowObj;

                    // Load Properties
                    String zuoTaiId = row.getString(0);
                    String zuoTaiName = row.getString(1);

                    // Lookup Bills
                    List billList = (List) billsByTable.get(zuoTaiId);

                    // Is Occupied
                    if (null != billList && billList.isEmpty() == false) {
                        // Add Bill-based Buttons
                        for (Object billObj : billList) {
                            try {
                                // Cast
                                JSONObject bill = (JSONObject) billObj;

                                // Load Properties
                                String billName = bill.getString("BillName");
                                if (owner.excluded.contains(billName))
                                    continue;

                                int status = bill.getInt("Status");

                                // Create Button
                                BackgroundTextButton button = new BackgroundTextButton(owner.getContext(), R.drawable.tbl_mgr_zyt, R.drawable.tbl_mgr_zyt);
                                if (status == 1)
                                    button.setBackgrounds(R.drawable.tbl_mgr_mdt, R.drawable.tbl_mgr_mdt);
                                button.setText(billName);
                                button.setTextSize(TableSelectDialog.getTextSize());
                                button.setOnClickListener(new BillClickListener(owner, billName, zuoTaiId, zuoTaiName));

                                // Add Button
                                grid.addView(button);
                            } catch (Exception e) {
                                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
                            }
                        }
                    } else if (owner.excluded.contains(zuoTaiName) == false) {
                        // Add Table-based Button
                        BackgroundTextButton button = new BackgroundTextButton(owner.getContext(), R.drawable.tbl_mgr_kt, R.drawable.tbl_mgr_kt);
                        // Free tables are excluded by table name, not bill name; the table name is
                        // passed as the bill name, so it becomes the selected name.
                        button.setText(zuoTaiName);
                        button.setTextSize(TableSelectDialog.getTextSize());
                        button.setOnClickListener(new BillClickListener(owner, zuoTaiName, zuoTaiId, zuoTaiName));

                        // Add Button
                        grid.addView(button);
                    }
                }

                // Add To Layout
                grid.render(owner.tableContainer);
                break;

            // Empty shows only tables with no bills in the map, which after a failed bill request
            // means every table not excluded.
            case Empty:
                // Display Empty
                grid = new ScrollGridBuilder(4, 4);
                for (Object rowObj : rows) {
                    // Cast
                    ParamList row = (ParamList) rowObj;

                    // Load Properties
                    String zuoTaiId = row.getString(0);
                    String zuoTaiName = row.getString(1);

                    // Look Up List
                    List billList = (List) billsByTable.get(zuoTaiId);

                    // Check If Occupied
                    boolean isOccupied = (null != billList && billList.isEmpty() == false);

                    // If Empty
                    if (isOccupied == false && owner.excluded.contains(zuoTaiName) == false) {
                        // Create Button
                        BackgroundTextButton button = new BackgroundTextButton(owner.getContext(), R.drawable.tbl_mgr_kt, R.drawable.tbl_mgr_kt);
                        button.setText(zuoTaiName);
                        button.setTextSize(TableSelectDialog.getTextSize());
                        button.setOnClickListener(new BillClickListener(owner, zuoTaiName, zuoTaiId, zuoTaiName));

                        // Add Button
                        grid.addView(button);
                    }
                }

                // Add To Layout
                grid.render(owner.tableContainer);
                break;
        }
    }

    // On Pre Execute
    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before loading: the active filter's button gets its up drawable
        // and the other two get down, so the bar shows the filter right away.
        switch (owner.filter) {

            case Busy:
                owner.busyButton.setBackgrounds(R.drawable.tbl_mgr_busy_up, R.drawable.tbl_mgr_busy_up);
                owner.allButton.setBackgrounds(R.drawable.tbl_mgr_all_down, R.drawable.tbl_mgr_all_down);
                owner.emptyButton.setBackgrounds(R.drawable.tbl_mgr_empty_down, R.drawable.tbl_mgr_empty_down);
                break;

            case All:
                owner.busyButton.setBackgrounds(R.drawable.tbl_mgr_busy_down, R.drawable.tbl_mgr_busy_down);
                owner.allButton.setBackgrounds(R.drawable.tbl_mgr_all_up, R.drawable.tbl_mgr_all_up);
                owner.emptyButton.setBackgrounds(R.drawable.tbl_mgr_empty_down, R.drawable.tbl_mgr_empty_down);
                break;

            case Empty:
                owner.busyButton.setBackgrounds(R.drawable.tbl_mgr_busy_down, R.drawable.tbl_mgr_busy_down);
                owner.allButton.setBackgrounds(R.drawable.tbl_mgr_all_down, R.drawable.tbl_mgr_all_down);
                owner.emptyButton.setBackgrounds(R.drawable.tbl_mgr_empty_up, R.drawable.tbl_mgr_empty_up);
                break;
        }
    }
}
