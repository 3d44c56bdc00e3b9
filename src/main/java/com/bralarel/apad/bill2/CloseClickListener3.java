/*
 * Click handler for the back button: marks the dialog as not confirmed, then dismisses it, which
 * also ends the modal loop started in show.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CloseClickListener3 extends SingleClickListener {

    /** Constructor **/
    CloseClickListener3(TableSelectDialog owner) {
        this.owner = owner;
    }

    /** Owner **/
    private final TableSelectDialog owner;

    /** Handle Click **/
    @Override
    public final void handleClick(View v) {
        owner.confirmed = false;
        owner.dismiss();
    }
}
