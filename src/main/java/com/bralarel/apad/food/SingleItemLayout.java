/*
 * Builds a one-dish page from the first entry of itemViews: the dish's root view on top, its name
 * below, then a band with the label on the left and a right-hand stack of quantity controls, price
 * with unit, and member-price row. Each part is assembled in a weighted collector, rendered into a
 * new LinearLayout, and nested into the next collector. The outer vertical collector finally
 * renders into this view.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.WeightedSpacingCollector;

/**
 * 单个菜品列表布局
 * 
 */
public final class SingleItemLayout extends DishListView {

	/**
	 * 创建一个单个大图的菜品列表
	 * @param c 父上下文
	 */
	public SingleItemLayout(Context c) {
		super(c);
	}

	/**
	 * Set to itemViews.get(0) by layoutItems; stays null while only an empty list has been laid
	 * out.
	 */
	private FoodItem item;

	@Override
	protected void layoutItems() {
		// Returns before get(0), so an empty list leaves this view without content instead of
		// throwing.
		if (itemViews.isEmpty())
			return;

		item = itemViews.get(0);
		
		WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.setOrientation(LinearLayout.VERTICAL);
		// Outer column values rise in call order: 675, 750, then itemSpacing, each minus
		// itemWidth.
		collector.addView(item.getRootView(), 675 - itemWidth);
	
		setTextStyle(item.getNameText(), Dimens.textSize06, Color.BLACK,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		WeightedSpacingCollector collector2 = new WeightedSpacingCollector();
		collector2.setOrientation(LinearLayout.HORIZONTAL);
		collector2.addSpacer(30 - textSize);
		collector2.addView(item.getNameText(), itemHeight - textSize);
		
		LinearLayout layout = new LinearLayout(getContext());
		collector2.render(layout);
		
		collector.addView(layout, 750 - itemWidth);
		
		setTextStyle(item.getLabel(), Dimens.textSize08, textColor,
				Gravity.LEFT | Gravity.TOP);
		
		WeightedSpacingCollector label_space = new WeightedSpacingCollector();
		label_space.setOrientation(LinearLayout.VERTICAL);
		// label_space first stacks the right-hand column vertically: a 60 spacer, the quantity row
		// (110), the price row (190), the member-price row (240) and a closing spacer.
		label_space.addSpacer(60);

		setTextStyle(item.getMinusButton(), Dimens.textSize09, Color.WHITE,
				Gravity.CENTER);
		setTextStyle(item.getPlusButton(), Dimens.textSize09, Color.WHITE,
				Gravity.CENTER);
		setTextStyle(item.getCountText(), Dimens.textSize10, Color.BLACK,
				Gravity.CENTER);

		// Quantity row values 50, 110, 120, 180 rise in call order; keep that order when editing
		// one of them.
		WeightedSpacingCollector count = new WeightedSpacingCollector();
		count.setOrientation(LinearLayout.HORIZONTAL);
		count.addSpacer(50);
		count.addView(item.getMinusButton(), 110);
		count.addSpacer(120);
		count.addView(item.getPlusButton(), 180);
		count.addView(item.getCountText(), itemHeight - 380);

		LinearLayout count_root = new LinearLayout(getContext());
		count.render(count_root);

		label_space.addView(count_root, 110);
		
		setTextStyle(item.getPriceText(), Dimens.textSize11, Color.RED,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setTextStyle(item.getUnitText(), Dimens.textSize11, textColor,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);

		LinearLayout price_root = new LinearLayout(getContext());
		BorderLayout2 price = new BorderLayout2();
		// The price is right-aligned in WEST and the unit left-aligned in CENTER, so the two texts
		// meet.
		price.setRegion(item.getPriceText(), BorderRegion.WEST);
		price.setRegion(item.getUnitText(), BorderRegion.CENTER);
		price.render(price_root);
		
		WeightedSpacingCollector price_parent = new WeightedSpacingCollector();
		price_parent.setOrientation(LinearLayout.HORIZONTAL);
		price_parent.addSpacer(50);
		price_parent.addView(price_root, itemHeight - 380);

		LinearLayout price_parent_root = new LinearLayout(getContext());
		price_parent.render(price_parent_root);

		label_space.addView(price_parent_root, 190);

		// 附加信息行：白色标签在左，红色数值在右
		setTextStyle(item.getMemberPriceLabel(), Dimens.textSize12, Color.WHITE,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setTextStyle(item.getMemberPrice(), Dimens.textSize12, Color.RED,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);

		WeightedSpacingCollector extra = new WeightedSpacingCollector();
		extra.setOrientation(LinearLayout.HORIZONTAL);
		extra.addSpacer(50);
		extra.addView(item.getMemberPriceLabel(), 170);
		extra.addSpacer(180);
		extra.addView(item.getMemberPrice(), itemHeight - 380);

		LinearLayout extra_root = new LinearLayout(getContext());
		extra.render(extra_root);

		label_space.addView(extra_root, 240);

		label_space.addSpacer(itemSpacing - 750);

		LinearLayout label_root = new LinearLayout(getContext());
		// The stack must be rendered into label_root before label_space is switched to horizontal,
		// because label_root then becomes one entry of that horizontal row.
		label_space.render(label_root);
		
		label_space.setOrientation(LinearLayout.HORIZONTAL);
		
		label_space.addSpacer(30 - textSize);
		label_space.addView(item.getLabel(), 380 - textSize);
		
		label_space.addView(label_root, itemHeight - textSize);
		
		LinearLayout layout2 = new LinearLayout(getContext());
		label_space.render(layout2);

		collector.addView(layout2, itemSpacing - itemWidth);

		collector.render(this);
	}

	@Override
	public Integer getMaxCount() {
		return 1;
	}

}
