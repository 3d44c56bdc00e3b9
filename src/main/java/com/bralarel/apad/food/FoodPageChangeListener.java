/*
 * Reacts to page changes in the large-picture pager: each newly selected dish writes its page PID
 * (column 9) into the dialog's result and plays a page-turn sound, while scroll callbacks do
 * nothing.
 */
package com.bralarel.apad.food;

import android.support.v4.view.ViewPager;

import com.bralarel.apad.R;
import com.bralarel.lib.print.ParamList;

final class FoodPageChangeListener implements ViewPager.OnPageChangeListener {
    final BigPicDialog owner;

    FoodPageChangeListener(final BigPicDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {
    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageSelected(final int arg0) {
        // arg0 indexes owner.items, which has the same order the adapter uses for its pages.
        ParamList foodPage = (ParamList) owner.items.get(arg0);
        owner.result = foodPage.getInteger(9);

        owner.playSound(R.raw.fanye, "fanye.mp3");
    }
}
