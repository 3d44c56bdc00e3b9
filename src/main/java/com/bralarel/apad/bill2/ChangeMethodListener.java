/*
 * Replaces the food function dialog with an OrderDialog for the tapped dish, fed the dish row as
 * practice source and the table as method source.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog2.OrderDialog;
import com.bralarel.lib.widget.SingleClickListener;

final class ChangeMethodListener extends SingleClickListener {
    final FoodFuncDialog funcDialog;

    ChangeMethodListener(FoodFuncDialog dialog) {
        funcDialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
        funcDialog.dismiss();
        final OrderDialog dialog = new OrderDialog(funcDialog.getContext());
        dialog.setPracticeSource(funcDialog.food);
        dialog.setMethodSource(funcDialog.table);
        dialog.show();
    }
}
