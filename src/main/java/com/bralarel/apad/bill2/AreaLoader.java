/*
 * Loads dining areas from the local database on a background thread, then rebuilds the dialog's
 * area button row on the UI thread. onPreExecute clears the selected area, so onPostExecute
 * selects the first listed area, highlights it and calls reloadTables, which starts TableLoader.
 * areaButtons and areaIds are filled together, index for index.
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

import java.util.List;
import java.util.Vector;

final class AreaLoader extends AsyncTask {

    // Constructor
    AreaLoader(TableSelectDialog owner) {
        this.owner = owner;
    }

    // Owner
    private final TableSelectDialog owner;

    // Areas
    List areas;

    // Load Data
    private String loadAreas() {
        // Fills areas with rows of PID then localized name; if the query throws, areas becomes an
        // empty Vector instead, so the row simply has no buttons.
        try {
            String sql = "";
            sql += "SELECT PID\n";
            sql += String.format("       ,%s     \n", owner.localizeField("ZuoTaiQuYuName"));
            sql += "FROM ZuoTaiQuYu\n";
            // Higher ShowOrder comes first; ties sort by ascending ZuoTaiQuYuID.
            sql += "ORDER BY ShowOrder DESC\n";
            sql += "         ,ZuoTaiQuYuID ASC\n";

            areas = owner.queryList(sql);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            areas = new Vector();
        }

        return null;
    }

    // Do In Background
    @Override
    protected final Object doInBackground(Object[] args) {
        return loadAreas();
    }

    // Post Execute
    @Override
    protected final void onPostExecute(Object arg) {
        // Clear
        owner.areaButtons.clear();
        // Both are cleared together so index i of each list still names the same area.
        owner.areaIds.clear();

        // Build Grid
        ScrollGridBuilder grid = new ScrollGridBuilder(1, 5);
        grid.setDirection(0);

        // Build Buttons
        for (Object areaObj : areas) {
            // Cast
            ParamList row = (ParamList) areaObj;

            // Load Properties
            Integer areaId = row.getInteger(0);
            // The PID read from column 0 is what TableLoader compares with ZuoTai.TaiQu.
            String areaName = row.getString(1);

            // Create Button
            BackgroundTextButton button = new BackgroundTextButton(owner.getContext(), R.drawable.tbl_mgr_selected_area, R.drawable.tbl_mgr_selected_area);
            // The starting background is replaced by the highlight loop after render.
            button.setText(areaName);
            button.setTextSize(TableSelectDialog.getTextSize());
            button.setTextColor(Color.BLACK);
            button.setOnClickListener(new AreaClickListener(owner, areaId));

            // Add Button
            grid.addView(button);
            owner.areaButtons.add(button);
            owner.areaIds.add(areaId);
        }

        // Add To Layout
        grid.render(owner.areaContainer);

        // Show Selected Differently
        for (int i = 0; i < owner.areaIds.size(); i++) {
            BackgroundTextButton button = (BackgroundTextButton) owner.areaButtons.get(i);
            Integer id = (Integer) owner.areaIds.get(i);
            // Because onPreExecute nulled selectedArea, the first area in query order wins, e.g.
            // IDs [3, 1] select 3; with no areas it stays null.
            if (owner.selectedArea == null)
                owner.selectedArea = id;
            if (owner.selectedArea == id)
                button.setBackgrounds(R.drawable.tbl_mgr_selected_area, R.drawable.tbl_mgr_selected_area);
            else
                button.setBackgrounds(R.drawable.tbl_mgr_unselected_area_up, R.drawable.tbl_mgr_unselected_area_up);
        }

        // Reload
        owner.reloadTables();
    }

    // On Pre Execute
    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before the query, so a reload never keeps an earlier choice.
        owner.selectedArea = null;
    }
}
