/*
 * Reloads the owning WxBillPage's bill list when the view is clicked.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelListener2 extends SingleClickListener {

    final WxBillPage owner;

    CancelListener2(WxBillPage owner) {
        this.owner = owner;
    }

    @Override
    public final void handleClick(View view) {
        owner.loadBills();
    }
}
