/*
 * Lays out a single dish as an enlarged detail view, using only the first item view supplied
 * through DishListView. The view is stacked vertically as a picture, then a name/price/unit row,
 * then a row with the label, minus and plus buttons and the count. Tapping the picture dismisses
 * the owning screen, while the name gets its own do-nothing listener, so a tap there is taken by
 * the name alone. Each row is built with a WeightedSpacingCollector, rendered into a fresh
 * LinearLayout and added to the outer vertical collector, which renders into this view last.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.layout.WeightedSpacingCollector;

public final class FoodDetailItem extends DishListView {
	private FoodItem item;

	public FoodDetailItem(Context context) {
		super(context);
	}

	/**
	 * Stacks a spacer, the button and another spacer vertically with the values 1, 3 and 4, then
	 * renders them into a new LinearLayout, so each call gives the button its own wrapper.
	 */
	private LinearLayout wrapInLayout(BackgroundTextButton button) {
		WeightedSpacingCollector spacing = new WeightedSpacingCollector();
		spacing.setOrientation(LinearLayout.VERTICAL);
		spacing.addSpacer(1);
		spacing.addView(button, 3);
		spacing.addSpacer(4);
		LinearLayout layout = new LinearLayout(this.getContext());
		spacing.render(layout);
		return layout;
	}

	protected final void layoutItems() {
		// With no item views nothing is laid out and item keeps its old value; any entries after
		// the first are ignored.
		if (!this.itemViews.isEmpty()) {
			item = (FoodItem) this.itemViews.get(0);

			item.getRootView().setBackgroundResource(R.drawable.big_pic_img_bg);

			// 任意点击图片关闭视图
			item.getRootView().setOnClickListener(new DetailCloseListener(this, (byte) 0));
			// 点击菜名无效果
			item.getNameText().setOnClickListener(new DetailBlankListener(this, (byte) 0));
			
			WeightedSpacingCollector vert = new WeightedSpacingCollector();
			vert.setOrientation(LinearLayout.VERTICAL);
			// Each size in this method is a constant minus itemWidth, textSize or another
			// inherited field, so changing those fields in DishListView also shifts this layout.
			vert.addView(item.getRootView(), 1060 - this.itemWidth);

			setTextStyle(item.getNameText(), Dimens.textSize14, Color.WHITE, Gravity.CENTER_VERTICAL | Gravity.LEFT);
			setTextStyle(item.getPriceText(), Dimens.textSize19, Color.RED, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			setTextStyle(item.getUnitText(), Dimens.textSize19, this.textColor, Gravity.CENTER_VERTICAL | Gravity.LEFT);

			WeightedSpacingCollector hori0 = new WeightedSpacingCollector();
			hori0.setOrientation(LinearLayout.HORIZONTAL);
			hori0.addSpacer(35 - this.textSize);
			hori0.addView(item.getNameText(), 400 - this.textSize);
			hori0.addView(item.getPriceText(), 530 - this.textSize);
			hori0.addView(item.getUnitText(), this.itemHeight - this.textSize);

			LinearLayout hori0Layout = new LinearLayout(this.getContext());
			hori0.render(hori0Layout);
			vert.addView(hori0Layout, 1130 - this.itemWidth);

			setTextStyle(item.getMinusButton(), Dimens.textSize17, Color.WHITE, Gravity.CENTER);
			setTextStyle(item.getPlusButton(), Dimens.textSize17, Color.WHITE, Gravity.CENTER);
			setTextStyle(item.getCountText(), Dimens.textSize18, Color.WHITE, Gravity.CENTER);

			WeightedSpacingCollector hori1 = new WeightedSpacingCollector();
			hori1.setOrientation(LinearLayout.HORIZONTAL);
			hori1.addView(item.getLabel(), 400 - this.textSize);
			hori1.addView(this.wrapInLayout(item.getMinusButton()), 460 - this.textSize);
			hori1.addSpacer(470 - this.textSize);
			hori1.addView(this.wrapInLayout(item.getPlusButton()), 530 - this.textSize);
			hori1.addView(item.getCountText(), this.itemHeight - this.textSize);

			LinearLayout hori1Layout = new LinearLayout(this.getContext());
			hori1.render(hori1Layout);
			vert.addView(hori1Layout, this.itemSpacing - this.itemWidth);

			// Rendering into this view happens only after all three rows have been added to vert.
			vert.render(this);
		}
	}

	/**
	 * Returns 1; layoutItems reads only itemViews.get(0) in any case.
	 */
	public final Integer getMaxCount() {
		return 1;
	}
}
