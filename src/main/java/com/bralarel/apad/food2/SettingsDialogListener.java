/*
 * Click handler that opens the food search dialog, with the order dialog as its callback.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.apad.food.FoodSearchDialog;
import com.bralarel.lib.widget.SingleClickListener;

final class SettingsDialogListener extends SingleClickListener
{

    final FoodOrderDialog menu;
    private FoodSearchDialog dialog;

    private SettingsDialogListener(FoodOrderDialog foodorderdialog)
    {
        super();
        menu = foodorderdialog;
    }

    SettingsDialogListener(FoodOrderDialog foodorderdialog, byte byte0)
    {
        this(foodorderdialog);
    }

    public final void handleClick(View view)
    {
        // The search dialog is built on the first click and kept in this field, so later clicks
        // show the same instance with the same callback.
        if(dialog == null)
        {
            dialog = new FoodSearchDialog(menu.getContext());
            dialog.setCallback(menu);
        }
        dialog.show();
    }
}
