/*
 * Lays out up to three food items: the first as a large featured block, and the second and third
 * as smaller cards in a row. layoutItems builds the card row with the column collector and renders
 * it. It then switches that same collector to vertical to stack the featured block over the row,
 * and renders the result into this view. Missing items are replaced by empty LinearLayouts, so the
 * arrangement keeps its shape when there are fewer items.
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
import com.bralarel.lib.layout.WeightedSpacingCollector;

public final class FeatureLayout extends DishListView {

	public FeatureLayout(Context context) {
		super(context);
	}

	@Override
	public final Integer getMaxCount() {
		return 3;
	}

	/**
	 * Builds one card as a vertical stack of root view, name, price with unit, and a row of minus,
	 * plus and count; its values rise from 520 - itemWidth to 700 - itemWidth.
	 */
	private View buildItemCard(FoodItem foodItem) {
		WeightedSpacingCollector columnCollector = new WeightedSpacingCollector();
		columnCollector.setOrientation(LinearLayout.VERTICAL);
		columnCollector.addView(foodItem.getRootView(), 520 - itemWidth);

		setTextStyle(foodItem.getNameText(), Dimens.textSize38, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The name is wrapped in its own horizontal collector, with a single entry of 330 -
		// textSize, before it joins the card.
		WeightedSpacingCollector nameCollector = new WeightedSpacingCollector();
		nameCollector.setOrientation(LinearLayout.HORIZONTAL);
		nameCollector.addView(foodItem.getNameText(), 330 - textSize);
		LinearLayout nameLayout = new LinearLayout(getContext());
		nameCollector.render(nameLayout);
		columnCollector.addView(nameLayout, 600 - itemWidth);

		setTextStyle(foodItem.getPriceText(), Dimens.textSize43, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setTextStyle(foodItem.getUnitText(), Dimens.textSize43, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		BorderLayout2 borderLayout = new BorderLayout2();
		borderLayout.setRegion(foodItem.getPriceText(), BorderRegion.WEST);
		borderLayout.setRegion(foodItem.getUnitText(), BorderRegion.CENTER);
		LinearLayout linearLayout = new LinearLayout(getContext());
		borderLayout.render(linearLayout);
		columnCollector.addView(linearLayout, 650 - itemWidth);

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
		columnCollector.addView(linearLayout2, 700 - itemWidth);

		LinearLayout linearLayout3 = new LinearLayout(getContext());
		columnCollector.render(linearLayout3);
		return linearLayout3;
	}

	@Override
	protected final void layoutItems() {
		WeightedSpacingCollector column = new WeightedSpacingCollector();
		column.setOrientation(LinearLayout.HORIZONTAL);
		// With two items, secondRow is the card for item 1 and thirdRow is an empty LinearLayout;
		// with one item, both are empty.
		View secondRow = itemViews.size() < 2 ? new LinearLayout(getContext()) : buildItemCard((FoodItem) itemViews.get(1));
		column.addView(secondRow, 330 - textSize);
		column.addSpacer(340 - textSize);
		View thirdRow = itemViews.size() < 3 ? new LinearLayout(getContext()) : buildItemCard((FoodItem) itemViews.get(2));
		column.addView(thirdRow, itemHeight - textSize);
		// result2 keeps the rendered card row for the final vertical stack built after the
		// featured block.
		LinearLayout result2 = new LinearLayout(getContext());
		column.render(result2);

		LinearLayout feature;
		column.setOrientation(LinearLayout.VERTICAL);
		// With no items, the featured area is an empty LinearLayout, and items 1 and 2 were
		// already replaced by placeholders above.
		if (itemViews.isEmpty()) {
			feature = new LinearLayout(getContext());
		} else {
			FoodItem foodItem = (FoodItem) itemViews.get(0);

			// The featured block pairs the root view at 450 - textSize and a spacer of 470 -
			// textSize with a details column at itemHeight - textSize.
			WeightedSpacingCollector spacingCollector = new WeightedSpacingCollector();
			spacingCollector.setOrientation(LinearLayout.HORIZONTAL);
			spacingCollector.addView(foodItem.getRootView(), 450 - textSize);
			spacingCollector.addSpacer(470 - textSize);

			// Only the featured item shows getLabel, and its texts use textSize22 to textSize27;
			// its name is top-aligned and its price is right-aligned against the unit.
			setTextStyle(foodItem.getNameText(), Dimens.textSize22, Color.BLACK, Gravity.LEFT | Gravity.TOP);
			setTextStyle(foodItem.getLabel(), Dimens.textSize24, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getCountText(), Dimens.textSize26, Color.BLACK, Gravity.CENTER);
			WeightedSpacingCollector spacingCollector3 = new WeightedSpacingCollector();
			spacingCollector3.setOrientation(LinearLayout.VERTICAL);
			spacingCollector3.addView(foodItem.getNameText(), 280 - itemWidth);
			spacingCollector3.addView(foodItem.getLabel(), 490 - itemWidth);

			setTextStyle(foodItem.getPriceText(), Dimens.textSize27, Color.RED, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			setTextStyle(foodItem.getUnitText(), Dimens.textSize27, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			BorderLayout2 borderLayout = new BorderLayout2();
			borderLayout.setRegion(foodItem.getPriceText(), BorderRegion.WEST);
			borderLayout.setRegion(foodItem.getUnitText(), BorderRegion.CENTER);
			LinearLayout linearLayout = new LinearLayout(getContext());
			borderLayout.render(linearLayout);
			spacingCollector3.addView(linearLayout, 540 - itemWidth);

			spacingCollector3.addSpacer(540 - itemWidth);

			setTextStyle(foodItem.getMinusButton(), Dimens.textSize25, Color.WHITE, Gravity.CENTER);
			setTextStyle(foodItem.getPlusButton(), Dimens.textSize25, Color.WHITE, Gravity.CENTER);

			// The minus and plus buttons sit in their own horizontal row, followed by a spacer of
			// itemHeight - 470.
			WeightedSpacingCollector spacingCollector2 = new WeightedSpacingCollector();
			spacingCollector2.setOrientation(LinearLayout.HORIZONTAL);
			spacingCollector2.addView(foodItem.getMinusButton(), 80);
			spacingCollector2.addSpacer(90);
			spacingCollector2.addView(foodItem.getPlusButton(), 170);
			spacingCollector2.addSpacer(itemHeight - 470);
			LinearLayout linearLayout2 = new LinearLayout(getContext());
			spacingCollector2.render(linearLayout2);
			spacingCollector3.addView(linearLayout2, 590 - itemWidth);

			spacingCollector3.addView(foodItem.getCountText(), 650 - itemWidth);

			LinearLayout linearLayout3 = new LinearLayout(getContext());
			spacingCollector3.render(linearLayout3);
			spacingCollector.addView(linearLayout3, itemHeight - textSize);

			// The horizontal block is rendered first; the same collector then turns vertical and
			// adds it at 650 - itemWidth, followed by a spacer of 660 - itemWidth.
			LinearLayout linearLayout4 = new LinearLayout(getContext());
			spacingCollector.render(linearLayout4);
			spacingCollector.setOrientation(LinearLayout.VERTICAL);
			spacingCollector.addView(linearLayout4, 650 - itemWidth);
			spacingCollector.addSpacer(660 - itemWidth);

			feature = new LinearLayout(getContext());
			spacingCollector.render(feature);
		}

		// The same collector, now vertical, stacks the featured item above the row of smaller cards
		column.addView(feature, 695 - itemWidth);
		column.addSpacer(705 - itemWidth);
		// The card row held in result2 comes last, at itemSpacing - itemWidth.
		column.addView(result2, itemSpacing - itemWidth);
		column.render(this);
	}

}
