/*
 * Supplies the large-picture ViewPager with one page per loaded dish: each page is a
 * FoodDetailItem built around a one-element list, given the dialog as its screen and then loaded.
 * Page count and content come from owner.items, which FoodLoadTask sets before creating this
 * adapter.
 */
package com.bralarel.apad.food;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Vector;

final class FoodPagerAdapter extends PagerAdapter {
    final BigPicDialog owner;

    FoodPagerAdapter(final BigPicDialog owner) {
        this.owner = owner;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position,
            final Object object) {
        long t1 = System.currentTimeMillis();
        // Removes the page view added by instantiateItem; the returned object is that same view,
        // so the cast matches it.
        container.removeView((DishListView)object);
        long t2 = System.currentTimeMillis();
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
    	long t1 = System.currentTimeMillis();
        LinearLayout view;
        List foodPage = new Vector();

        // A position past the list returns a bare layout that is not added to the container.
        if (position >= owner.items.size()) {
            view = new LinearLayout(owner.getContext());
        } else {
            foodPage.add(owner.items.get(position));

            // The screen must be set before loadItems, since loading reads data through it.
            view = new FoodDetailItem(owner.getContext());
            ((FoodDetailItem) view).setDishList(foodPage);

            // 手动设置一次
            ((FoodDetailItem) view).setScreen(owner);

            // 再刷新一次数据
            ((FoodDetailItem) view).loadItems();

            container.addView(view);
            long t2 = System.currentTimeMillis();
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Pages are matched by identity, because instantiateItem returns the view itself as the
        // key.
        return view == object;
    }
}
