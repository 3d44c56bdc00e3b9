/*
 * Lays out up to two food items in two side-by-side columns. One stacks the items' root views; the
 * other stacks each item's name, label, price with unit, minus and plus buttons, and count. Both
 * columns walk the same two slots and put a spacer of (itemSpacing - itemWidth) / 2 where an item
 * is missing, and layoutItems renders them into this view with a spacer between.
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

public final class PairLayout extends DishListView {

	public PairLayout(Context context) {
		super(context);
	}

	@Override
	public final Integer getMaxCount() {
		return 2;
	}

	private View buildPairRow() {
		WeightedLinearCollector linearCollector = new WeightedLinearCollector();
		linearCollector.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 2; i++) {
			if (i >= itemViews.size()) {
				linearCollector.addSpacer((itemSpacing - itemWidth) / 2);
				continue;
			}
			FoodItem foodItem = (FoodItem) itemViews.get(i);
			setTextStyle(foodItem.getNameText(), Dimens.textSize22, Color.BLACK, Gravity.LEFT | Gravity.TOP);
			setTextStyle(foodItem.getLabel(), Dimens.textSize24, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getCountText(), Dimens.textSize26, Color.BLACK, Gravity.CENTER);
			// For each item the detail entries are name 130, label 210, price row 50, button row
			// 50 and count 70, a total of 510.
			linearCollector.addView(foodItem.getNameText(), 130);
			linearCollector.addView(foodItem.getLabel(), 210);

			// The price is right-aligned so it lines up against the unit text placed in the center
			// region after it.
			setTextStyle(foodItem.getPriceText(), Dimens.textSize27, Color.RED, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getUnitText(), Dimens.textSize27, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			BorderLayout2 borderLayout = new BorderLayout2();
			borderLayout.setRegion(foodItem.getPriceText(), BorderRegion.WEST);
			borderLayout.setRegion(foodItem.getUnitText(), BorderRegion.CENTER);
			LinearLayout linearLayout = new LinearLayout(getContext());
			borderLayout.render(linearLayout);
			linearCollector.addView(linearLayout, 50);

			setTextStyle(foodItem.getMinusButton(), Dimens.textSize25, Color.WHITE, Gravity.CENTER);
			setTextStyle(foodItem.getPlusButton(), Dimens.textSize25, Color.WHITE, Gravity.CENTER);

			WeightedSpacingCollector spacingCollector = new WeightedSpacingCollector();
			spacingCollector.setOrientation(LinearLayout.HORIZONTAL);
			spacingCollector.addView(foodItem.getMinusButton(), 80);
			spacingCollector.addSpacer(90);
			spacingCollector.addView(foodItem.getPlusButton(), 170);
			// The trailing spacer depends on itemHeight, so this row's proportions change with
			// that field.
			spacingCollector.addSpacer(itemHeight - 470);
			LinearLayout linearLayout2 = new LinearLayout(getContext());
			spacingCollector.render(linearLayout2);
			linearCollector.addView(linearLayout2, 50);

			linearCollector.addView(foodItem.getCountText(), 70);
		}
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearCollector.render(linearLayout);
		return linearLayout;
	}

	@Override
	protected final void layoutItems() {
		WeightedSpacingCollector spacingCollector = new WeightedSpacingCollector();
		spacingCollector.setOrientation(LinearLayout.HORIZONTAL);

		WeightedLinearCollector linear = new WeightedLinearCollector();
		linear.setOrientation(LinearLayout.VERTICAL);
		// With one item, slot 1 becomes a spacer here and in buildPairRow, so both columns still
		// hold two slots.
		for (int i = 0; i < 2; i++) {
			if (i >= itemViews.size()) {
				linear.addSpacer((itemSpacing - itemWidth) / 2);
				continue;
			}
			FoodItem item = (FoodItem) itemViews.get(i);
			linear.addView(item.getRootView(), 525);
			linear.addSpacer(10);

		}
		// Despite its name, nameLayout holds the root views, each at 525 and followed by a spacer
		// of 10.
		LinearLayout nameLayout = new LinearLayout(getContext());
		linear.render(nameLayout);
		spacingCollector.addView(nameLayout, 450 - textSize);

		// The order is root views at 450 - textSize, a spacer of 470 - textSize, then the details
		// at itemHeight - textSize.
		spacingCollector.addSpacer(470 - textSize);
		spacingCollector.addView(buildPairRow(), itemHeight - textSize);
		spacingCollector.render(this);

	}

}
