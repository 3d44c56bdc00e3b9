/*
 * Click handler that shows the dialog's TableInfo, creating it on first use.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.apad.bill2.TableInfo;
import com.bralarel.lib.widget.SingleClickListener;

final class ShowMenuDialogListener extends SingleClickListener
{

    final FoodOrderDialog menu;

    private ShowMenuDialogListener(FoodOrderDialog foodorderdialog)
    {
        super();
        menu = foodorderdialog;
    }

    ShowMenuDialogListener(FoodOrderDialog foodorderdialog, byte byte0)
    {
        this(foodorderdialog);
    }

    public final void handleClick(View view)
    {
        // The TableInfo is created once and stored on the dialog, and the dialog is registered as
        // its dismiss listener before it is first shown.
        if(menu.getDataManager() == null)
        {
            menu.setDataManager(new TableInfo(menu.getContext()));
            menu.getDataManager().setDismissListener(menu);
        }
        menu.getDataManager().show();
    }
}
