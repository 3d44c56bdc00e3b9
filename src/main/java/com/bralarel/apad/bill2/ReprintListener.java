/*
 * Listener wired to the reprint button of FoodFuncDialog; its click handler takes no action.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ReprintListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    ReprintListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {

    }
}
