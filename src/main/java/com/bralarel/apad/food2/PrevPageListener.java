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
        // Moves back one page, clamped at 0; the sound plays only if the page really changed.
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
            Integer integer1 = (Integer)menu.dataByKey.get(menu.currentPage);
            ParamList paramlist = (ParamList)menu.itemsById.get(integer1);
            
            if(menu.currentType.getInteger(0).intValue() == paramlist.getInteger(0).intValue())
                return;
            Integer integer3 = paramlist.getInteger(2);
            ParamList paramlist2 = (ParamList)menu.rowsByKey.get(integer3);
            menu.currentSuperType = paramlist2;
            boolean flag1 = false;
            menu.applyCategory(paramlist, flag1);
            return;
        }
        catch(Exception exception)
        {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
        }
        finally
        {
            // The pager is always synced, even after the early return or an error.
            menu.pager.setCurrentItem(menu.currentPage.intValue());
        }
        return;
    }
}
