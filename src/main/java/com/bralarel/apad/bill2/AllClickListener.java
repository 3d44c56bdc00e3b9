/*
 * Click handler for the All filter button: switches the owning dialog's filter to All and starts a
 * fresh table load so the grid redraws.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class AllClickListener extends SingleClickListener {

    private final TableSelectDialog owner;

    /** Constructor **/
    AllClickListener(TableSelectDialog owner) {
        this.owner = owner;
    }

    /** Handle Click **/
    @Override
    public final void handleClick(View view) {
        // Set Filter
        owner.filter = TableStatus.All;
        owner.reloadTables();
    }
}
