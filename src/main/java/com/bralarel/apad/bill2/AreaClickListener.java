/*
 * Click handler for one area button: records its area ID as the dialog's selected area, repaints
 * every area button so only the matching one looks selected, then reloads the table grid for that
 * area.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.SingleClickListener;

final class AreaClickListener extends SingleClickListener {

    final private TableSelectDialog owner;

    /** Constructor **/
    public AreaClickListener(TableSelectDialog owner, Integer areaId) {
        this.owner = owner;
        this.areaId = areaId;
    }

    /** Area ID **/
    Integer areaId;

    /** Handle Click **/
    @Override
    public final void handleClick(View view) {
        // Set Selected
        owner.selectedArea = areaId;

        // Refresh The Area Buttons
        for (int i = 0; i < owner.areaIds.size(); i++) {
            BackgroundTextButton button = (BackgroundTextButton) owner.areaButtons.get(i);
            Integer id = (Integer) owner.areaIds.get(i);
            // Only a null areaId leaves selectedArea null here; then the first listed area becomes
            // the selection, e.g. areaIds [3, 1] selects 3.
            if (owner.selectedArea == null)
                owner.selectedArea = id;
            if (owner.selectedArea == id)
                button.setBackgrounds(R.drawable.tbl_mgr_selected_area, R.drawable.tbl_mgr_selected_area);
            else
                button.setBackgrounds(R.drawable.tbl_mgr_unselected_area_up, R.drawable.tbl_mgr_unselected_area_up);
        }

        // Reload Tables
        owner.reloadTables();
    }

}
