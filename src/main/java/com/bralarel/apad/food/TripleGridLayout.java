/*
 * Lays out up to nine food items in three columns of three, filled row by row. Each cell stacks
 * the item's root view, its name, its price with unit, and a row of minus, plus and count.
 * layoutItems renders the three columns side by side into this view, with spacers of 10 between
 * them.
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

public final class TripleGridLayout extends DishListView {

	public TripleGridLayout(Context context) {
		super(context);
	}

	@Override
	public final Integer getMaxCount() {
		return 9;
	}

	private View buildColumn(int columnIndex) {
		WeightedLinearCollector linearCollector = new WeightedLinearCollector();
		linearCollector.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 3; i++) {
			// Column 0 takes items 0, 3 and 6; with seven items, columns 1 and 2 hold two items
			// each and end with a spacer of (itemSpacing - itemWidth) / 3.
			int itemIndex = i * 3 + columnIndex;
			if (itemIndex >= itemViews.size()) {
				linearCollector.addSpacer((itemSpacing - itemWidth) / 3);
				continue;
			}
			FoodItem foodItem = (FoodItem) itemViews.get(itemIndex);
			// A filled slot adds root view 140, name 100, price row 40, button row 40 and a spacer
			// of 10.
			linearCollector.addView(foodItem.getRootView(), 140);

			// Text sizes here come from textSize54 to textSize59, separate from those used by the
			// other grids.
			setTextStyle(foodItem.getNameText(), Dimens.textSize54, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			linearCollector.addView(foodItem.getNameText(), 100);

			setTextStyle(foodItem.getPriceText(), Dimens.textSize59, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getUnitText(), Dimens.textSize59, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			BorderLayout2 borderLayout = new BorderLayout2();
			borderLayout.setRegion(foodItem.getPriceText(), BorderRegion.WEST);
			borderLayout.setRegion(foodItem.getUnitText(), BorderRegion.CENTER);
			LinearLayout linearLayout = new LinearLayout(getContext());
			borderLayout.render(linearLayout);
			linearCollector.addView(linearLayout, 40);

			setTextStyle(foodItem.getMinusButton(), Dimens.textSize57, Color.WHITE, Gravity.CENTER);
			setTextStyle(foodItem.getPlusButton(), Dimens.textSize57, Color.WHITE, Gravity.CENTER);
			setTextStyle(foodItem.getCountText(), Dimens.textSize58, Color.BLACK, Gravity.CENTER);

			WeightedSpacingCollector spacingCollector = new WeightedSpacingCollector();
			spacingCollector.setOrientation(LinearLayout.HORIZONTAL);
			// Minus, spacer, plus and count follow at 100, 120, 195 and 330, each less textSize.
			spacingCollector.addView(foodItem.getMinusButton(), 100 - textSize);
			spacingCollector.addSpacer(120 - textSize);
			spacingCollector.addView(foodItem.getPlusButton(), 195 - textSize);
			spacingCollector.addView(foodItem.getCountText(), 330 - textSize);

			LinearLayout linearLayout2 = new LinearLayout(getContext());
			spacingCollector.render(linearLayout2);
			linearCollector.addView(linearLayout2, 40);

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
		// Each column gets (itemHeight - textSize - 10) / 3 with integer division; for example, a
		// difference of 100 gives 33 per column.
		linear.addView(buildColumn(0), (itemHeight - textSize - 10) / 3);
		linear.addSpacer(10);
		linear.addView(buildColumn(1), (itemHeight - textSize - 10) / 3);
		linear.addSpacer(10);
		linear.addView(buildColumn(2), (itemHeight - textSize - 10) / 3);
		linear.render(this);
	}

}
