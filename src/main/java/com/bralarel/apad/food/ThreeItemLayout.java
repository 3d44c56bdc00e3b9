/*
 * Lays out up to three dishes as two columns: root views stacked on the left and, on the right, a
 * matching stack of each item's name, label, price with unit and quantity row. Both columns loop
 * getMaxCount() times and insert the same spacer for each missing item. The outer horizontal
 * collector places the left column, a gap and the right column, then renders into this view.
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

/**
 * 三个图的菜品列表布局
 * 
 */
public final class ThreeItemLayout extends DishListView {

	/**
	 * 创建一个三个图的菜品列表
	 * 
	 * @param c
	 *            父上下文
	 */
	public ThreeItemLayout(Context c) {
		super(c);
	}

	/**
	 * Builds the right column; all entries for every item go into one vertical collector, in item
	 * order.
	 */
	private View buildItemColumns() {
		WeightedLinearCollector collector = new WeightedLinearCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < getMaxCount(); i++) {
			// Each missing item's spacer is (itemSpacing - itemWidth) divided by 3, the
			// getMaxCount value, the same as in the left column.
			if (i >= itemViews.size())
				collector.addSpacer((itemSpacing - itemWidth) / getMaxCount());
			else {
				FoodItem item = itemViews.get(i);

				setTextStyle(item.getNameText(), Dimens.textSize30, Color.BLACK,
						Gravity.LEFT | Gravity.TOP);
				setTextStyle(item.getLabel(), Dimens.textSize32, textColor,
						Gravity.LEFT | Gravity.CENTER_VERTICAL);
				setTextStyle(item.getCountText(), Dimens.textSize34, Color.BLACK,
						Gravity.CENTER);

				collector.setOrientation(LinearLayout.VERTICAL);
				// Per item: name 120, label 110, price row 50, quantity row 40, then a 5 spacer.
				collector.addView(item.getNameText(), 120);
				collector.addView(item.getLabel(), 110);
				
				setTextStyle(item.getPriceText(), Dimens.textSize35, Color.RED,
						Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				setTextStyle(item.getUnitText(), Dimens.textSize35, textColor,
						Gravity.LEFT | Gravity.CENTER_VERTICAL);

				BorderLayout2 layout3 = new BorderLayout2();
				layout3.setRegion(item.getPriceText(), BorderRegion.WEST);
				layout3.setRegion(item.getUnitText(), BorderRegion.CENTER);

				LinearLayout layout4 = new LinearLayout(getContext());
				layout3.render(layout4);

				collector.addView(layout4, 50);

				setTextStyle(item.getMinusButton(), Dimens.textSize33, Color.WHITE,
						Gravity.CENTER);
				setTextStyle(item.getPlusButton(), Dimens.textSize33, Color.WHITE,
						Gravity.CENTER);

				WeightedSpacingCollector collector2 = new WeightedSpacingCollector();
				collector2.setOrientation(LinearLayout.HORIZONTAL);
				// Quantity row values 60, 70 and 130, then itemHeight - 470 for the count.
				collector2.addView(item.getMinusButton(), 60);
				collector2.addSpacer(70);
				collector2.addView(item.getPlusButton(), 130);
				collector2.addView(item.getCountText(), itemHeight - 470);
				
				LinearLayout l = new LinearLayout(getContext());
				collector2.render(l);
				
				collector.addView(l, 40);
				collector.addSpacer(5);
			}
		}
		
		LinearLayout layout = new LinearLayout(getContext());
		collector.render(layout);
		
		return layout;
	}
	
	@Override
	protected void layoutItems() {
		WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.setOrientation(LinearLayout.HORIZONTAL);

		WeightedLinearCollector c = new WeightedLinearCollector();
		c.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < getMaxCount(); i++) {
			if (i >= itemViews.size())
				c.addSpacer((itemSpacing - itemWidth) / getMaxCount());
			else {
				// Each present item adds its root view (525) followed by a 10 spacer.
				c.addView(itemViews.get(i).getRootView(), 525);
				c.addSpacer(10);
			}
		}
		
		LinearLayout layout = new LinearLayout(getContext());
		c.render(layout);
		
		// Left column, gap and right column take 450, 470 and itemHeight, each minus textSize.
		collector.addView(layout, 450 - textSize);
		collector.addSpacer(470 - textSize);
		
		collector.addView(buildItemColumns(), itemHeight - textSize);
		
		collector.render(this);
	}

	@Override
	public Integer getMaxCount() {
		return 3;
	}

}
