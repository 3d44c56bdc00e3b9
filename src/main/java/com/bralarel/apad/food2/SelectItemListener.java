/*
 * Click handler bound to one super type row: it makes that row the dialog's current super type,
 * then calls applyCategory with a null type and true.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

final class SelectItemListener extends SingleClickListener
{

    final FoodOrderDialog menu;
    private ParamList item;

    public SelectItemListener(FoodOrderDialog foodorderdialog, ParamList paramlist)
    {
        super();
        menu = foodorderdialog;
        item = paramlist;
    }

    public final void handleClick(View view)
    {
        menu.currentSuperType = item;
        boolean flag = true;
        menu.applyCategory(null, flag);
    }
}
