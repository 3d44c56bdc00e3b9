/*
 * Shows only the first food item's root view, centered in this view; with no items, layoutItems
 * adds nothing.
 */
package com.bralarel.apad.food;

import android.content.Context;

import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;

public final class SingleLayout extends DishListView {

	public SingleLayout(Context context) {
		super(context);
	}

	@Override
	public final Integer getMaxCount() {
		// layoutItems reads only index 0, which matches this count of one.
		return 1;
	}

	@Override
	protected final void layoutItems() {
		if (!itemViews.isEmpty()) {
			FoodItem item = (FoodItem) itemViews.get(0);
			BorderLayout2 borderLayout = new BorderLayout2();
			borderLayout.setRegion(item.getRootView(), BorderRegion.CENTER);
			borderLayout.render(this);

		}

	}

}
