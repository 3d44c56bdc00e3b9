/*
 * Click handler for the Busy filter button: sets the dialog filter to Busy and starts a new table
 * load, showing only open bills.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class BusyClickListener extends SingleClickListener {

    private final TableSelectDialog owner;

    /** Constructor **/
    BusyClickListener(TableSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleClick(View view) {
        // Set Filter
        owner.filter = TableStatus.Busy;
        owner.reloadTables();
    }
}
