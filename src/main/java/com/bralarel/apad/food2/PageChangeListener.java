/*
 * Keeps the dialog in step when the pager settles on a page. It records the page index, updates
 * the page indicator and, when the page belongs to another food type, switches the current super
 * type and category. The two scroll callbacks do nothing.
 */
package com.bralarel.apad.food2;

import android.support.v4.view.ViewPager;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.ParamList;

import java.util.List;

final class PageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final FoodOrderDialog menu;

    private PageChangeListener(FoodOrderDialog foodorderdialog)
    {
        menu = foodorderdialog;
    }

    PageChangeListener(FoodOrderDialog foodorderdialog, byte byte0)
    {
        this(foodorderdialog);
    }

    public final void onPageScrollStateChanged(int i)
    {
    }

    public final void onPageScrolled(int i, float f, int j)
    {
    }

    public final void onPageSelected(int i)
    {
        menu.currentPage = Integer.valueOf(i);
        List list;
        Integer integer;
        // Before any type is chosen, the first type of the first super type becomes current, if it
        // has one.
        if(menu.currentType == null && !menu.superTypes.isEmpty())
        {
            integer = ((ParamList)menu.superTypes.get(0)).getInteger(0);
            list = (List)menu.typesBySuperType.get(integer);
            if(list != null && !list.isEmpty())
                menu.currentType = (ParamList)list.get(0);
        }
        // With WLShowXiaoLeiYeMa on, the indicator counts within the page's own type: with start 5,
        // end 8 and page 6 it reads 2/3.
        if(menu.getCachedBoolean("WLShowXiaoLeiYeMa", Boolean.valueOf(false)) && menu.currentType != null)
        {
            Integer typeStart = (Integer)menu.pageByType.get(menu.dataByKey.get(menu.currentPage));
            Integer typeEnd = (Integer)menu.indexByKey.get(menu.dataByKey.get(menu.currentPage));
            // A page with no entry in the section maps leaves the label as it was.
            if(typeStart != null && typeEnd != null)
                menu.pageLabel.setText(String.format("%d/%d", new Object[] {
                    Integer.valueOf(-typeStart.intValue() + menu.currentPage.intValue() + 1), Integer.valueOf(-typeStart.intValue() + typeEnd.intValue())
                }));
        } else
        {
            // Otherwise the count runs over all pages: page index 6 with 10 pages reads 7/10.
            menu.pageLabel.setText(String.format("%d/%d", new Object[] {
                Integer.valueOf(1 + menu.currentPage.intValue()), Integer.valueOf(menu.pages.size())
            }));
        }
        try
        {

            // Unlike the button listeners, this does not call setCurrentItem, because the pager is
            // already on this page.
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
            // Failures such as a page with no type entry, or a still-null current type, are logged
            // and ignored.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
        }
    }
}
