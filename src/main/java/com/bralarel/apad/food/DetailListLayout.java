/*
 * Lays out up to nine food items as a table of nine equal rows with four columns placed side by
 * side: names, price with unit, minus and plus buttons, and counts. Each column builder walks the
 * same nine row slots over itemViews and fills slots past the end with weight-1 spacers, so an
 * item keeps the same row index in every column. layoutItems styles all item text first, then
 * builds the columns and renders them into this view.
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

import java.util.List;

public final class DetailListLayout extends DishListView {

	public DetailListLayout(Context context) {
		super(context);
	}

	@Override
	public final Integer getMaxCount() {
		// Every loop below runs over exactly nine slots, so only the first nine entries of
		// itemViews are shown.
		return 9;
	}

	private View buildNameColumn() {
		WeightedLinearCollector linear = new WeightedLinearCollector();
		linear.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 9; i++) {
			// Example with four items: slots 0 to 3 get a view of weight 1 and slots 4 to 8 get
			// spacers of weight 1, so all nine rows share the column height equally.
			if (i >= itemViews.size()) {
				linear.addSpacer(1);
				continue;
			}

			FoodItem foodItem = (FoodItem) itemViews.get(i);
			BorderLayout2 borderLayout = new BorderLayout2();
			// The price goes in the west region and the unit text takes the center.
			borderLayout.setRegion(foodItem.getPriceText(), BorderRegion.WEST);
			borderLayout.setRegion(foodItem.getUnitText(), BorderRegion.CENTER);
			LinearLayout linearLayout = new LinearLayout(getContext());
			borderLayout.render(linearLayout);
			linear.addView(linearLayout, 1);

		}
		LinearLayout linearLayout = new LinearLayout(getContext());
		linear.render(linearLayout);
		return linearLayout;
	}

	private View buildDetailColumn() {
		WeightedLinearCollector linear = new WeightedLinearCollector();
		linear.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 9; i++) {
			if (i >= itemViews.size()) {
				linear.addSpacer(1);
				continue;
			}

			FoodItem foodItem = (FoodItem) itemViews.get(i);
			WeightedSpacingCollector spacingCollector = new WeightedSpacingCollector();
			spacingCollector.setOrientation(LinearLayout.HORIZONTAL);
			spacingCollector.addView(foodItem.getMinusButton(), 50);
			spacingCollector.addSpacer(60);
			spacingCollector.addView(foodItem.getPlusButton(), 110);
			LinearLayout linearLayout = new LinearLayout(getContext());
			spacingCollector.render(linearLayout);
			// The same collector is switched to vertical and reused to wrap the rendered button
			// row, with spacers of 20 before it and 80 after it.
			spacingCollector.setOrientation(LinearLayout.VERTICAL);
			spacingCollector.addSpacer(20);
			spacingCollector.addView(linearLayout, 50);
			spacingCollector.addSpacer(80);
			LinearLayout linearLayout4 = new LinearLayout(getContext());
			spacingCollector.render(linearLayout4);
			linear.addView(linearLayout4, 1);

		}
		LinearLayout linearLayout = new LinearLayout(getContext());
		linear.render(linearLayout);
		return linearLayout;
	}

	private View buildMetaColumn() {
		WeightedLinearCollector linear = new WeightedLinearCollector();
		linear.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 9; i++) {
			if (i >= itemViews.size()) {
				linear.addSpacer(1);
				continue;
			}

			FoodItem foodItem = (FoodItem) itemViews.get(i);
			linear.addView(foodItem.getCountText(), 1);
		}
		LinearLayout linearLayout = new LinearLayout(getContext());
		linear.render(linearLayout);
		return linearLayout;
	}

	@Override
	protected final void layoutItems() {
		// Every entry of itemViews must be a FoodItem, or this cast fails at runtime.
		for (FoodItem foodItem : (List<FoodItem>) itemViews) {
			setTextStyle(foodItem.getNameText(), Dimens.textSize70, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getPriceText(), Dimens.textSize75, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getUnitText(), Dimens.textSize75, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getMemberPriceLabel(), Dimens.textSize76, Color.WHITE, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getMemberPrice(), Dimens.textSize76, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getCountText(), Dimens.textSize74, Color.BLACK, Gravity.CENTER);
			setTextStyle(foodItem.getMinusButton(), Dimens.textSize73, Color.WHITE, Gravity.CENTER);
			setTextStyle(foodItem.getPlusButton(), Dimens.textSize73, Color.WHITE, Gravity.CENTER);
		}

		// The four column views are added left to right with values 300, 490, 620 and itemHeight,
		// each less textSize.
		WeightedSpacingCollector spacingCollector = new WeightedSpacingCollector();
		spacingCollector.setOrientation(LinearLayout.HORIZONTAL);

		WeightedLinearCollector linear = new WeightedLinearCollector();
		linear.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 9; i++) {
			if (i >= itemViews.size()) {
				linear.addSpacer(1);
				continue;
			}

			FoodItem foodItem = (FoodItem) itemViews.get(i);
			linear.addView(foodItem.getNameText(), 1);
		}
		LinearLayout linearLayout = new LinearLayout(getContext());
		linear.render(linearLayout);
		spacingCollector.addView(linearLayout, 300 - textSize);

		// Despite its name, buildNameColumn holds the price and unit text; the names come from the
		// column built just above.
		spacingCollector.addView(buildNameColumn(), 490 - textSize);
		spacingCollector.addView(buildDetailColumn(), 620 - textSize);
		spacingCollector.addView(buildMetaColumn(), itemHeight - textSize);
		spacingCollector.render(this);
	}

}
