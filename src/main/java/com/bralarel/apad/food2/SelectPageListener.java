/*
 * Click handler bound to one food type row: it makes that row the dialog's current type, then
 * calls populateItems with true.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

final class SelectPageListener extends SingleClickListener
{

    final FoodOrderDialog menu;
    private ParamList item;

    public SelectPageListener(FoodOrderDialog foodorderdialog, ParamList paramlist)
    {
        super();
        menu = foodorderdialog;
        item = paramlist;
    }

    public final void handleClick(View view)
    {
        menu.currentType = item;
        boolean flag = true;
        menu.populateItems(flag);
    }
}
