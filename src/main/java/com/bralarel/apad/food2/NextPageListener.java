/*
 * Click handler for the next-page button. It advances the dialog's page index, plays the page-turn
 * sound when the index really moves, and switches category when the new page belongs to another
 * food type. It then moves the pager to the index.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

final class NextPageListener extends SingleClickListener
{

    final FoodOrderDialog menu;

    private NextPageListener(FoodOrderDialog foodorderdialog)
    {
        super();
        menu = foodorderdialog;
    }

    NextPageListener(FoodOrderDialog foodorderdialog, byte byte0)
    {
        this(foodorderdialog);
    }

    public final void handleClick(View view)
    {
        Integer integer = menu.currentPage;
        // On the last page the index goes past the end and is pulled back: with 5 pages, page 4
        // becomes 5 and then 4 again, and no sound plays.
        menu.currentPage = Integer.valueOf(1 + menu.currentPage.intValue());
        if(menu.currentPage.intValue() >= menu.pages.size())
        {
            integer = menu.currentPage;
            menu.currentPage = Integer.valueOf(-1 + menu.currentPage.intValue());
        } else
        {
            menu.playSound(R.raw.fanye, "fanye.mp3");
        }
        try
        {
            // Finds the food type that owns the new page; if it is the current type nothing else
            // changes, otherwise its super type becomes current and applyCategory is called with
            // false.
            Integer typeId = (Integer)menu.dataByKey.get(menu.currentPage);
            ParamList type = (ParamList)menu.itemsById.get(typeId);
            if(menu.currentType.getInteger(0).intValue() == type.getInteger(0).intValue())
            {
                return;
            } else
            {
                Integer superTypeId = type.getInteger(2);
                ParamList superType = (ParamList)menu.rowsByKey.get(superTypeId);
                menu.currentSuperType = superType;
                menu.applyCategory(type, false);
                return;
            }
        }
        catch(Exception exception)
        {
            // Lookup failures, such as a null current type, are logged instead of thrown.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
        }
        finally
        {
            // Runs even after the returns above, so the pager moves to the new index whichever
            // branch was taken.
            menu.pager.setCurrentItem(menu.currentPage.intValue());
        }
        return;
    }
}
