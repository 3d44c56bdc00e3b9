/*
 * Lays out up to six food items in two columns of three. Each cell stacks the item's root view,
 * its name, its price with unit, and a row of minus, plus and count. buildColumn takes every
 * second item, so items fill the grid row by row, and layoutItems renders the two columns side by
 * side into this view.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

public final class DoubleGridLayout extends DishListView {

	public DoubleGridLayout(Context context) {
		super(context);
	}

	@Override
	public final Integer getMaxCount() {
		return 6;
	}

	private View buildColumn(int columnIndex) {
		WeightedLinearCollector linearCollector = new WeightedLinearCollector();
		linearCollector.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 3; i++) {
			// Column 0 takes items 0, 2 and 4 and column 1 takes 1, 3 and 5; with five items,
			// column 1 shows items 1 and 3 and gets a spacer in its last slot.
			int itemIndex = i * 2 + columnIndex;
			if (itemIndex >= itemViews.size()) {
				// An empty slot adds one spacer of (itemSpacing - itemWidth) / 3, while a filled
				// slot adds five entries.
				linearCollector.addSpacer((itemSpacing - itemWidth) / 3);
				continue;
			}
			FoodItem foodItem = (FoodItem) itemViews.get(itemIndex);
			linearCollector.addView(foodItem.getRootView(), 360);

			// Styling is applied on each layoutItems pass, just before each view is added.
			setTextStyle(foodItem.getNameText(), Dimens.textSize38, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			linearCollector.addView(foodItem.getNameText(), 80);

			setTextStyle(foodItem.getPriceText(), Dimens.textSize43, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getUnitText(), Dimens.textSize43, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			BorderLayout2 borderLayout = new BorderLayout2();
			borderLayout.setRegion(foodItem.getPriceText(), BorderRegion.WEST);
			borderLayout.setRegion(foodItem.getUnitText(), BorderRegion.CENTER);
			LinearLayout linearLayout = new LinearLayout(getContext());
			borderLayout.render(linearLayout);
			linearCollector.addView(linearLayout, 50);

			setTextStyle(foodItem.getMinusButton(), Dimens.textSize41, Color.WHITE, Gravity.CENTER);
			setTextStyle(foodItem.getPlusButton(), Dimens.textSize41, Color.WHITE, Gravity.CENTER);
			setTextStyle(foodItem.getCountText(), Dimens.textSize42, Color.BLACK, Gravity.CENTER);

			WeightedSpacingCollector spacingCollector = new WeightedSpacingCollector();
			spacingCollector.setOrientation(LinearLayout.HORIZONTAL);
			spacingCollector.addView(foodItem.getMinusButton(), 100 - textSize);
			spacingCollector.addSpacer(120 - textSize);
			spacingCollector.addView(foodItem.getPlusButton(), 195 - textSize);
			spacingCollector.addView(foodItem.getCountText(), 330 - textSize);

			LinearLayout linearLayout2 = new LinearLayout(getContext());
			spacingCollector.render(linearLayout2);
			linearCollector.addView(linearLayout2, 60);

			linearCollector.addSpacer(10);
		}

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearCollector.render(linearLayout);
		return linearLayout;
	}

	@Override
	protected final void layoutItems() {
		WeightedLinearCollector linear = new WeightedLinearCollector();
		linear.setOrientation(LinearLayout.HORIZONTAL);
		// Each column gets (itemHeight - textSize - 10) / 2 with integer division, so an odd
		// remainder is dropped; the 10 subtracted matches the spacer between the columns.
		linear.addView(buildColumn(0), (itemHeight - textSize - 10) / 2);
		linear.addSpacer(10);
		linear.addView(buildColumn(1), (itemHeight - textSize - 10) / 2);
		linear.render(this);
	}

}
