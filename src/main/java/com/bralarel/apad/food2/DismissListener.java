/*
 * Click listener that dismisses the food order dialog it was built with. The package constructor
 * ignores its byte argument and only forwards to the private one.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class DismissListener extends SingleClickListener
{

    final FoodOrderDialog menu;

    private DismissListener(FoodOrderDialog foodorderdialog)
    {
        super();
        menu = foodorderdialog;
    }

    DismissListener(FoodOrderDialog foodorderdialog, byte byte0)
    {
        this(foodorderdialog);
    }

    public final void handleClick(View view)
    {
        menu.dismiss();         
    }
}
