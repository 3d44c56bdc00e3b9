/*
 * Lays out up to nine food items in three columns of three, numbered row by row. Each column pairs
 * a vertical stack of text and buttons for its items with a second vertical stack of their root
 * views. layoutItems renders the three columns side by side into this view.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

public final class NineGridLayout extends DishListView {

	public NineGridLayout(Context context) {
		super(context);
	}

	@Override
	public final Integer getMaxCount() {
		return 9;
	}

	private View buildColumn(int col) {
		WeightedLinearCollector columnCollector = new WeightedLinearCollector();
		columnCollector.setOrientation(LinearLayout.HORIZONTAL);

		WeightedLinearCollector cellCollector = new WeightedLinearCollector();
		cellCollector.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 3; i++) {
			// Column 0 takes items 0, 3 and 6, column 1 takes 1, 4 and 7, and column 2 takes 2, 5
			// and 8.
			int item = i * 3 + col;
			if (item >= itemViews.size()) {
				cellCollector.addSpacer((itemSpacing - itemWidth) / 3);
				continue;
			}

			FoodItem foodItem = (FoodItem) itemViews.get(item);
			setTextStyle(foodItem.getNameText(), Dimens.textSize62, Color.BLACK, Gravity.LEFT | Gravity.TOP);
			setTextStyle(foodItem.getPriceText(), Dimens.textSize65, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getCountText(), Dimens.textSize65, Color.BLACK, Gravity.CENTER);
			// A filled slot adds name 180, price 30, minus 40, spacer 5, plus 40 and count 35,
			// which sum to 330.
			cellCollector.addView(foodItem.getNameText(), 180);
			cellCollector.addView(foodItem.getPriceText(), 30);
			cellCollector.addView(buildCaption(foodItem.getMinusButton()), 40);
			cellCollector.addSpacer(5);
			cellCollector.addView(buildCaption(foodItem.getPlusButton()), 40);
			cellCollector.addView(foodItem.getCountText(), 35);
		}
		LinearLayout linearLayout = new LinearLayout(getContext());
		cellCollector.render(linearLayout);
		// The text stack gets 115 within the column and the root views from buildLabelRow get 110.
		columnCollector.addView(linearLayout, 115);

		columnCollector.addView(buildLabelRow(col), 110);

		LinearLayout linearLayout2 = new LinearLayout(getContext());
		columnCollector.render(linearLayout2);
		return linearLayout2;
	}

	/**
	 * Styles a button and wraps it in a horizontal collector, with the button at 100 - textSize
	 * followed by a spacer of 120 - textSize.
	 */
	private View buildCaption(BackgroundTextButton button) {
		setTextStyle(button, Dimens.textSize65, Color.WHITE, Gravity.CENTER);
		WeightedSpacingCollector spacingCollector = new WeightedSpacingCollector();
		spacingCollector.setOrientation(LinearLayout.HORIZONTAL);
		spacingCollector.addView(button, 100 - textSize);
		spacingCollector.addSpacer(120 - textSize);
		LinearLayout linearLayout = new LinearLayout(getContext());
		spacingCollector.render(linearLayout);
		return linearLayout;
	}

	private View buildLabelRow(int col) {
		WeightedLinearCollector columnCollector = new WeightedLinearCollector();
		columnCollector.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 3; i++) {
			int item = i * 3 + col;
			// Empty slots use the same spacer as in buildColumn, so both stacks skip the same
			// items.
			if (item >= itemViews.size()) {
				columnCollector.addSpacer((itemSpacing - itemWidth) / 3);
				continue;
			}

			FoodItem foodItem = (FoodItem) itemViews.get(item);
			columnCollector.addView(foodItem.getRootView(), 330);
			columnCollector.addSpacer(20);
		}
		LinearLayout columnView = new LinearLayout(getContext());
		columnCollector.render(columnView);
		return columnView;
	}

	@Override
	protected final void layoutItems() {
		WeightedLinearCollector linear = new WeightedLinearCollector();
		linear.setOrientation(LinearLayout.HORIZONTAL);
		// Each of the three columns gets (itemHeight - textSize - 10) / 3 with integer division,
		// so any remainder is dropped.
		linear.addView(buildColumn(0), (itemHeight - textSize - 10) / 3);
		linear.addSpacer(10);
		linear.addView(buildColumn(1), (itemHeight - textSize - 10) / 3);
		linear.addSpacer(10);
		linear.addView(buildColumn(2), (itemHeight - textSize - 10) / 3);
		linear.render(this);
	}

}
