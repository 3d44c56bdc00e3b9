/*
 * Click handler for the previous-page button. It steps the page index back, stopping at 0 without
 * a sound, switches category when the page belongs to another food type, and moves the pager.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

final class PrevPageListener extends SingleClickListener
{

    final FoodOrderDialog menu;

    private PrevPageListener(FoodOrderDialog foodorderdialog)
    {
        super();
        menu = foodorderdialog;
    }

    PrevPageListener(FoodOrderDialog foodorderdialog, byte byte0)
    {
        this(foodorderdialog);
    }

    public final void handleClick(View view)
    {
        Integer integer = menu.currentPage;
        // From page 0 the index drops to -1 and is reset to 0, so the first page stays put
        // silently.
        menu.currentPage = Integer.valueOf(-1 + menu.currentPage.intValue());
        if(menu.currentPage.intValue() < 0)
        {
            menu.currentPage = Integer.valueOf(0);
        } else
        {
            
            menu.playSound(R.raw.fanye, "fanye.mp3");
        }
        try
        {
            // If the page's type matches the current type nothing changes; otherwise its super
            // type becomes current and applyCategory is called with false.
            Integer typeId = (Integer)menu.dataByKey.get(menu.currentPage);
            ParamList type = (ParamList)menu.itemsById.get(typeId);
            
            if(menu.currentType.getInteger(0).intValue() == type.getInteger(0).intValue())
                return;
            Integer superTypeId = type.getInteger(2);
            ParamList superType = (ParamList)menu.rowsByKey.get(superTypeId);
            menu.currentSuperType = superType;
            menu.applyCategory(type, false);
            return;
        }
        catch(Exception exception)
        {
            // Lookup failures, such as a null current type, are logged instead of thrown.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
        }
        finally
        {
            // Runs even after the returns above, so the pager is always set to the clamped index.
            menu.pager.setCurrentItem(menu.currentPage.intValue());
        }
        return;
    }
}
