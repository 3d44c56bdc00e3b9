/*
 * Holds the reason text of one button. A click stores it as the dialog's selected reason, which
 * ConfirmListener later sends, and starts a fresh reason load.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ReasonSelectListener extends SingleClickListener {

    private String reason;
    final RefundDialog owner;

    public ReasonSelectListener(RefundDialog owner, String reason) {
        super();
        this.owner = owner;
        this.reason = reason;
    }

    @Override
    public final void handleClick(View view) {
        owner.reason = reason;
        // Rebuild the list so the new selection is highlighted
        owner.loadReasons();
    }
}
