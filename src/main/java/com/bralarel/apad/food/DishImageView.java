/*
 * Asks its FoodItem to load the image whenever the view's size changes to a nonzero width, so
 * loading waits until layout gives it real dimensions.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.widget.ImageView;

final class DishImageView extends ImageView {
    final FoodItem item;

    public DishImageView(FoodItem dishItem, Context context) {
        super(context);
        item = dishItem;
    }

    @Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			if (w != 0) {
				item.loadImage();
			}
		}
	}
}
