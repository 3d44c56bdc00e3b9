/*
 * Click handler for one part button in the part tab; it hands its part name and the pressed button
 * to a background task that adds or removes that part for the current dish.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * 部位点击事件
 */
final class DishItemClick extends SingleClickListener {
    final BuWeiTab owner;
    String dishName;

    public DishItemClick(BuWeiTab owner, String dishName) {
        this.owner = owner;
        this.dishName = dishName;
    }

    @Override
    public final void handleClick(View view) {
        BackgroundTextButton db = (BackgroundTextButton) view;
        new ToggleBuWeiTask(this, db).execute(new String[]{""});
    }
}
