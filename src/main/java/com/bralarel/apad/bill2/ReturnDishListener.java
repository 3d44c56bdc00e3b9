/*
 * Closes the food function dialog and opens a RefundDialog for the same dish row, with the table
 * as its target.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ReturnDishListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    ReturnDishListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
        funcDialog.dismiss();
        final RefundDialog dialog = new RefundDialog(funcDialog.getContext());
        dialog.setItem(funcDialog.food);
        dialog.setTarget(funcDialog.table);
        dialog.show();
    }
}
