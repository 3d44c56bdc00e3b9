/*
 * Click handler for a bill or table button in the grid: stores the table ID and a display name on
 * the dialog, marks it confirmed and dismisses it, which ends the dialog's modal loop.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class BillClickListener extends SingleClickListener {

    final private TableSelectDialog owner;

    /** Constructor **/
    public BillClickListener(TableSelectDialog owner, String billName, String zuoTaiId, String zuoTaiName) {
        this.owner = owner;
        this.billName = billName;
        this.zuoTaiId = zuoTaiId;
        this.zuoTaiName = zuoTaiName;
    }

    /** Table Id **/
    String zuoTaiId;

    /** Bill Name **/
    String billName;

    /** Table Name **/
    String zuoTaiName;

    /** Handle Click **/
    @Override
    public final void handleClick(View view) {
        // Remember the table id
        owner.selectedTableId = zuoTaiId;
        // A null bill name falls back to the table name; free-table buttons pass the table name as
        // both.
        if (null != billName)
            owner.selectedTableName = billName;
        else
            owner.selectedTableName = zuoTaiName;
        owner.confirmed = true;
        owner.dismiss();
    }

}
