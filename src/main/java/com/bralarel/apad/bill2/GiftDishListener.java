/*
 * Swaps the food function dialog for a GiftDialog that works on the same dish row and reports back
 * to the table, which it gets as callback.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class GiftDishListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    GiftDishListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
        funcDialog.dismiss();
        GiftDialog dialog = new GiftDialog(funcDialog.getContext());
        dialog.setFood(funcDialog.food);
        dialog.setCallback(funcDialog.table);
        dialog.show();
    }
}
