/*
 * Handles the back button by dismissing the dish-cleaning dialog.
 */
package com.bralarel.apad.dialog3;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CloseDialogListener extends SingleClickListener {

    final DishCleanPage page;

    private CloseDialogListener(DishCleanPage cleanPage) {
        super();
        page = cleanPage;
    }

    /**
     * The byte argument is unused and only tells this constructor apart from the private one.
     */
    CloseDialogListener(DishCleanPage cleanpage, byte byte0) {
        this(cleanpage);
    }

    @Override
    public final void handleClick(View view) {
        page.dismiss();
    }
}
