/*
 * Pager adapter that asks the dialog for each page's view and attaches it to the pager container.
 */
package com.bralarel.apad.food2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class FoodPagerAdapter extends PagerAdapter
{

    final FoodOrderDialog menu;

    private FoodPagerAdapter(FoodOrderDialog foodorderdialog)
    {
        super();
        menu = foodorderdialog;
    }

    FoodPagerAdapter(FoodOrderDialog foodorderdialog, byte byte0)
    {
        this(foodorderdialog);
    }

    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View)obj);
    }

    public final int getCount()
    {
        // The count is the number of pages that have at least one dish, taken from the
        // page-to-dishes map.
        return menu.pageDishes.size();
    }

    public final Object instantiateItem(ViewGroup viewgroup, int i)
    {
        View dishlistview = menu.getPage(i);
        // A page whose layout code is unknown shows empty.
        if (dishlistview == null)
            dishlistview = new View(viewgroup.getContext());
        // Removing first keeps addView from failing when getPage returns a view that is already a
        // child of this container.
        viewgroup.removeView(dishlistview);
        viewgroup.addView(dishlistview);
        return dishlistview;
    }

    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }
}
