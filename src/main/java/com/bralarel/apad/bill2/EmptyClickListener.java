/*
 * Click handler for the Empty filter button: sets the dialog filter to Empty and reloads, so only
 * tables without open bills appear.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class EmptyClickListener extends SingleClickListener {

    private final TableSelectDialog owner;

    /** Constructor **/
    EmptyClickListener(TableSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleClick(View view) {
        // Set Filter
        owner.filter = TableStatus.Empty;
        owner.reloadTables();
    }
}
