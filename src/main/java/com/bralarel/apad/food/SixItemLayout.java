/*
 * Lays out up to six dishes with item 0 as a large entry on top (root view, gap, then a stack of
 * name, label, price with unit, buttons and count) and items 1–5 as rows of a four-column table
 * below (names, price with unit, minus/plus buttons, count). Every column builder reads itemViews
 * at i + 1 for i from 0 to 4 and adds a weight-1 spacer when that index is past the end, so all
 * columns keep five aligned rows. Text for items 1–5 is styled only in buildColumnOne; the other
 * builders just arrange views.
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
 * 六样菜布局：上方放一个大图菜品，下方按列放其余五个菜品。
 * 
 */
public final class SixItemLayout extends DishListView {

	/**
	 * 创建一个六样菜布局
	 * 
	 * @param c
	 *            父上下文
	 */
	public SixItemLayout(Context c) {
		super(c);
	}

	/**
	 * Name column; it also applies size, colour and gravity to every text and button of items 1–5
	 * that the later columns place.
	 */
	private View buildColumnOne() {
		WeightedLinearCollector collector = new WeightedLinearCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 5; i++) {
			// Offset by one because index 0 is the large entry; with three items, rows 0–1 hold
			// items 1–2 and rows 2–4 are spacers.
			if ((i + 1) >= itemViews.size())
				collector.addSpacer(1);
			else {
				FoodItem item = itemViews.get(i + 1);
				
				setTextStyle(item.getNameText(), Dimens.textSize70, Color.BLACK,
						Gravity.LEFT | Gravity.CENTER_VERTICAL);
				setTextStyle(item.getPriceText(), Dimens.textSize75, Color.RED,
						Gravity.LEFT | Gravity.CENTER_VERTICAL);
				setTextStyle(item.getUnitText(), Dimens.textSize75, textColor,
						Gravity.LEFT | Gravity.CENTER_VERTICAL);				
				setTextStyle(item.getCountText(), Dimens.textSize74, Color.BLACK,
						Gravity.CENTER);
				setTextStyle(item.getMinusButton(), Dimens.textSize73, Color.WHITE,
						Gravity.CENTER);
				setTextStyle(item.getPlusButton(), Dimens.textSize73, Color.WHITE,
						Gravity.CENTER);

				collector.addView(itemViews.get(i + 1).getNameText(), 1);
			}
		}
		
		LinearLayout layout = new LinearLayout(getContext());
		collector.render(layout);
		
		return layout;
	}
	
	/**
	 * Price column: BorderLayout2 puts the price WEST and the unit CENTER for each present item.
	 */
	private View buildColumnTwo() {
		WeightedLinearCollector collector = new WeightedLinearCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 5; i++) {
			if ((i + 1) >= itemViews.size())
				collector.addSpacer(1);
			else {
				FoodItem item = itemViews.get(i + 1);

				BorderLayout2 layout3 = new BorderLayout2();
				layout3.setRegion(item.getPriceText(), BorderRegion.WEST);
				layout3.setRegion(item.getUnitText(), BorderRegion.CENTER);

				LinearLayout layout = new LinearLayout(getContext());
				layout3.render(layout);

				collector.addView(layout, 1);
			}
		}
		
		LinearLayout layout = new LinearLayout(getContext());
		collector.render(layout);
		
		return layout;
	}
	
	/**
	 * Button column: a horizontal minus/gap/plus strip (50, 60, 110) is rendered first, then the
	 * same collector turns vertical and wraps that strip between spacers of 20 and 80.
	 */
	private View buildColumnThree() {
		WeightedLinearCollector collector = new WeightedLinearCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 5; i++) {
			if ((i + 1) >= itemViews.size())
				collector.addSpacer(1);
			else {
				FoodItem item = itemViews.get(i + 1);
				
				WeightedSpacingCollector collector2 = new WeightedSpacingCollector();
				collector2.setOrientation(LinearLayout.HORIZONTAL);
				collector2.addView(item.getMinusButton(), 50);
				collector2.addSpacer(60);
				collector2.addView(item.getPlusButton(), 110);
				
				LinearLayout layout = new LinearLayout(getContext());
				collector2.render(layout);
				
				collector2.setOrientation(LinearLayout.VERTICAL);
				collector2.addSpacer(20);
				collector2.addView(layout, 50);
				collector2.addSpacer(80);
				
				layout = new LinearLayout(getContext());
				collector2.render(layout);

				collector.addView(layout, 1);
			}
		}
		
		LinearLayout layout = new LinearLayout(getContext());
		collector.render(layout);
		
		return layout;
	}

	/**
	 * Count column, one count text per present item.
	 */
	private View buildColumnFour() {
		WeightedLinearCollector collector = new WeightedLinearCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 5; i++) {
			if ((i + 1) >= itemViews.size())
				collector.addSpacer(1);
			else {
				collector.addView(itemViews.get(i + 1).getCountText(), 1);
			}
		}
		
		LinearLayout layout = new LinearLayout(getContext());
		collector.render(layout);
		
		return layout;
	}
	
	@Override
	protected void layoutItems() {
		LinearLayout layout;
		
		WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		// With no items the top band is an empty LinearLayout at the same 630 - itemWidth value,
		// so the outer column gets the same two entries either way.
		if (itemViews.isEmpty())
			collector.addView(new LinearLayout(getContext()), 630 - itemWidth);
		else {
			FoodItem item = itemViews.get(0);

			WeightedSpacingCollector collector2 = new WeightedSpacingCollector();
			collector2.setOrientation(LinearLayout.HORIZONTAL);
			collector2.addView(item.getRootView(), 450 - textSize);
			collector2.addSpacer(470 - textSize);

			setTextStyle(item.getNameText(), Dimens.textSize22, Color.BLACK,
					Gravity.LEFT | Gravity.TOP);
			setTextStyle(item.getLabel(), Dimens.textSize24, textColor,
					Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(item.getCountText(), Dimens.textSize26, Color.BLACK,
					Gravity.CENTER);

			// Detail stack from top: name (280), label (490), price with unit (540), buttons
			// (590), count (650), each minus itemWidth.
			WeightedSpacingCollector collector3 = new WeightedSpacingCollector();
			collector3.setOrientation(LinearLayout.VERTICAL);
			collector3.addView(item.getNameText(), 280 - itemWidth);
			collector3.addView(item.getLabel(), 490 - itemWidth);

			setTextStyle(item.getPriceText(), Dimens.textSize27, Color.RED,
					Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			setTextStyle(item.getUnitText(), Dimens.textSize27, textColor,
					Gravity.LEFT | Gravity.CENTER_VERTICAL);

			BorderLayout2 layout3 = new BorderLayout2();
			layout3.setRegion(item.getPriceText(), BorderRegion.WEST);
			layout3.setRegion(item.getUnitText(), BorderRegion.CENTER);

			LinearLayout layout4 = new LinearLayout(getContext());
			layout3.render(layout4);

			collector3.addView(layout4, 540 - itemWidth);

			setTextStyle(item.getMinusButton(), Dimens.textSize25, Color.WHITE,
					Gravity.CENTER);
			setTextStyle(item.getPlusButton(), Dimens.textSize25, Color.WHITE,
					Gravity.CENTER);

			WeightedSpacingCollector collector5 = new WeightedSpacingCollector();
			collector5.setOrientation(LinearLayout.HORIZONTAL);
			collector5.addView(item.getMinusButton(), 80);
			collector5.addSpacer(90);
			collector5.addView(item.getPlusButton(), 170);
			// Fills the rest of the button row after the plus button.
			collector5.addSpacer(itemHeight - 470);

			LinearLayout layout5 = new LinearLayout(getContext());
			collector5.render(layout5);

			collector3.addView(layout5, 590 - itemWidth);
			collector3.addView(item.getCountText(), 650 - itemWidth);

			LinearLayout layout2 = new LinearLayout(getContext());
			collector3.render(layout2);

			collector2.addView(layout2, itemHeight - textSize);

			LinearLayout layout6 = new LinearLayout(getContext());
			collector2.render(layout6);

			// collector2 is reused: after the horizontal row is rendered into layout6 it turns
			// vertical and holds that row above a bottom spacer.
			collector2.setOrientation(LinearLayout.VERTICAL);
			collector2.addView(layout6, 650 - itemWidth);
			collector2.addSpacer(660 - itemWidth);

			layout = new LinearLayout(getContext());
			collector2.render(layout);

			collector.addView(layout, 630 - itemWidth);
		}
		
		WeightedSpacingCollector collector2 = new WeightedSpacingCollector();
		collector2.setOrientation(LinearLayout.HORIZONTAL);

		// Column values 300, 490, 620 and itemHeight, each minus textSize, run left to right.
		collector2.addView(buildColumnOne(), 300 - textSize);
		collector2.addView(buildColumnTwo(), 490 - textSize);
		collector2.addView(buildColumnThree(), 620 - textSize);
		collector2.addView(buildColumnFour(), itemHeight - textSize);
		
		layout = new LinearLayout(getContext());
		collector2.render(layout);
		
		// The table band follows the 630 - itemWidth top band in the outer column.
		collector.addView(layout, itemSpacing - itemWidth);

		collector.render(this);
	}

	@Override
	public Integer getMaxCount() {
		// One large entry plus five table rows.
		return 6;
	}
}
