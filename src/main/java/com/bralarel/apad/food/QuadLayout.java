/*
 * Lays out up to four food items in a two-by-two grid, filled row by row. Each cell stacks the
 * root view, the name, a second name read from the item's data, price with unit, and a row of
 * minus, plus and count. layoutItems places the two columns side by side in this view.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

public final class QuadLayout extends DishListView {

	public QuadLayout(Context context) {
		super(context);
	}

	@Override
	public final Integer getMaxCount() {
		return 4;
	}

	private View buildColumn(int columnIndex) {
		WeightedLinearCollector linearCollector = new WeightedLinearCollector();
		linearCollector.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 2; i++) {
			// Column 0 takes items 0 and 2 and column 1 takes 1 and 3; with three items, column 1
			// ends with a spacer of (itemSpacing - itemWidth) / 2.
			int itemIndex = i * 2 + columnIndex;
			if (itemIndex >= itemViews.size()) {
				linearCollector.addSpacer((itemSpacing - itemWidth) / 2);
				continue;
			}
			FoodItem foodItem = (FoodItem) itemViews.get(itemIndex);
			// Filled slots add 350, 60, 60, 50 and 50, then a spacer of 20.
			linearCollector.addView(foodItem.getRootView(), 350);

			setTextStyle(foodItem.getNameText(), Dimens.textSize38, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			linearCollector.addView(foodItem.getNameText(), 60);

			// A separate text view made by the item showing the dish's second-language name
			// (column 3); it is not stored in the item.
			TextView size = foodItem.createNameText();
			size.setText(foodItem.item.getString(3));
			setTextStyle(size, Dimens.textSize38, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			linearCollector.addView(size, 60);

			// The price sits in the west region and the unit text fills the center.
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
			// The button row uses the same values as the other grid layouts: 100, 120, 195 and
			// 330, each less textSize.
			spacingCollector.addView(foodItem.getMinusButton(), 100 - textSize);
			spacingCollector.addSpacer(120 - textSize);
			spacingCollector.addView(foodItem.getPlusButton(), 195 - textSize);
			spacingCollector.addView(foodItem.getCountText(), 330 - textSize);

			LinearLayout linearLayout2 = new LinearLayout(getContext());
			spacingCollector.render(linearLayout2);
			linearCollector.addView(linearLayout2, 50);

			linearCollector.addSpacer(20);
		}

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearCollector.render(linearLayout);
		return linearLayout;
	}

	@Override
	protected final void layoutItems() {
		// No orientation is set on this collector, so the two columns follow its default
		// arrangement.
		WeightedLinearCollector linear = new WeightedLinearCollector();
		// Each column gets (itemHeight - textSize - 10) / 2, which leaves room for the spacer of
		// 10 between them; integer division drops an odd remainder.
		linear.addView(buildColumn(0), (itemHeight - textSize - 10) / 2);
		linear.addSpacer(10);
		linear.addView(buildColumn(1), (itemHeight - textSize - 10) / 2);
		linear.render(this);
	}

}
