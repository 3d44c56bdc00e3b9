/*
 * Closes the gift dialog it was built with when its button is clicked, dropping whatever amount
 * was typed without sending anything to the server.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelGiftListener extends SingleClickListener {
    final GiftDialog dialog;

    private CancelGiftListener(GiftDialog dialog) {
        super();
        this.dialog = dialog;
    }

    CancelGiftListener(GiftDialog dialog, byte b) {
        this(dialog);
    }

    @Override
    public final void handleClick(View view) {
        this.dialog.dismiss();
    }
}
