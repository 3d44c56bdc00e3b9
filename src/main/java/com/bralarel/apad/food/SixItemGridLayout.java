/*
 * Lays out up to six dishes: items 0–4 as rows of a four-column table across the top (names, price
 * with unit, minus/plus buttons, count), and item 5 as a large entry below with its root view on
 * the left and a detail stack on the right. Each column walks indices 0–4 and adds a weight-1
 * spacer where an item is missing, so all columns keep five aligned rows. Text for items 0–4 is
 * styled in the name loop of layoutItems, which runs before the column builders are called. The
 * outer vertical collector holds the table band and the lower band and renders into this view.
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
 * 六菜布局：上方按列放五个菜品，下方放一个大图菜品
 * 
 */
public final class SixItemGridLayout extends DishListView {

	/**
	 * 创建一个六菜布局
	 * 
	 * @param c
	 *            父上下文
	 */
	public SixItemGridLayout(Context c) {
		super(c);
	}

	/**
	 * Price column: for each present item a BorderLayout2 puts the price WEST and the unit CENTER;
	 * every row, filled or spacer, has weight 1.
	 */
	private View buildColumnOne() {
		WeightedLinearCollector collector = new WeightedLinearCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 5; i++) {
			if (i >= itemViews.size())
				collector.addSpacer(1);
			else {
				FoodItem item = itemViews.get(i);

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
	 * Button column: each row is a horizontal minus/gap/plus strip (50, 60, 110) wrapped in a
	 * vertical band of spacer 20, strip 50 and spacer 80.
	 */
	private View buildColumnTwo() {
		WeightedLinearCollector collector = new WeightedLinearCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 5; i++) {
			if (i >= itemViews.size())
				collector.addSpacer(1);
			else {
				FoodItem item = itemViews.get(i);
				
				WeightedSpacingCollector collector2 = new WeightedSpacingCollector();
				collector2.setOrientation(LinearLayout.HORIZONTAL);
				collector2.addView(item.getMinusButton(), 50);
				collector2.addSpacer(60);
				collector2.addView(item.getPlusButton(), 110);
				
				LinearLayout layout = new LinearLayout(getContext());
				collector2.render(layout);
				
				// The strip is rendered into layout before the same collector turns vertical and
				// takes that layout as its middle entry.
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
	 * Count column; with three items, for example, rows 0–2 hold count texts and rows 3–4 are
	 * spacers, still five rows of weight 1.
	 */
	private View buildColumnThree() {
		WeightedLinearCollector collector = new WeightedLinearCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 5; i++) {
			if (i >= itemViews.size())
				collector.addSpacer(1);
			else {
				collector.addView(itemViews.get(i).getCountText(), 1);
			}
		}
		
		LinearLayout layout = new LinearLayout(getContext());
		collector.render(layout);
		
		return layout;
	}
	
	@Override
	protected void layoutItems() {
		WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		WeightedSpacingCollector collector2 = new WeightedSpacingCollector();
		collector2.setOrientation(LinearLayout.HORIZONTAL);

		WeightedLinearCollector c = new WeightedLinearCollector();
		c.setOrientation(LinearLayout.VERTICAL);

		// Besides filling the name column, this loop styles every text and button of items 0–4
		// that the other columns place.
		for (int i = 0; i < 5; i++) {
			if (i >= itemViews.size())
				c.addSpacer(1);
			else {
				FoodItem item = itemViews.get(i);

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

				c.addView(itemViews.get(i).getNameText(), 1);
			}
		}
		
		LinearLayout layout = new LinearLayout(getContext());
		c.render(layout);
		
		// The four columns take 300, 490, 620 and itemHeight, each minus textSize, from left to
		// right.
		collector2.addView(layout, 300 - textSize);
		
		collector2.addView(buildColumnOne(), 490 - textSize);
		collector2.addView(buildColumnTwo(), 620 - textSize);
		collector2.addView(buildColumnThree(), itemHeight - textSize);
		
		layout = new LinearLayout(getContext());
		collector2.render(layout);
		
		collector.addView(layout, 740 - itemWidth);
		
		LinearLayout layout2;
		
		// With fewer than six items the lower band is an empty LinearLayout, so the outer column
		// still gets both entries.
		if (itemViews.size() < 6)
			layout2 = new LinearLayout(getContext());
		else {
			FoodItem item = itemViews.get(5);

			WeightedSpacingCollector collector3 = new WeightedSpacingCollector();
			collector3.setOrientation(LinearLayout.HORIZONTAL);
			collector3.addView(item.getRootView(), 450 - textSize);
			collector3.addSpacer(470 - textSize);

			setTextStyle(item.getNameText(), Dimens.textSize22, Color.BLACK,
					Gravity.LEFT | Gravity.TOP);
			setTextStyle(item.getLabel(), Dimens.textSize24, textColor,
					Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextStyle(item.getCountText(), Dimens.textSize26, Color.BLACK,
					Gravity.CENTER);

			// Detail stack from top: name (280), label (490), price with unit (540), button row
			// (590), count (650), each minus itemWidth.
			WeightedSpacingCollector collector4 = new WeightedSpacingCollector();
			collector4.setOrientation(LinearLayout.VERTICAL);
			collector4.addView(item.getNameText(), 280 - itemWidth);
			collector4.addView(item.getLabel(), 490 - itemWidth);

			setTextStyle(item.getPriceText(), Dimens.textSize27, Color.RED,
					Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			setTextStyle(item.getUnitText(), Dimens.textSize27, textColor,
					Gravity.LEFT | Gravity.CENTER_VERTICAL);

			BorderLayout2 layout3 = new BorderLayout2();
			layout3.setRegion(item.getPriceText(), BorderRegion.WEST);
			layout3.setRegion(item.getUnitText(), BorderRegion.CENTER);

			LinearLayout layout4 = new LinearLayout(getContext());
			layout3.render(layout4);

			collector4.addView(layout4, 540 - itemWidth);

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

			collector4.addView(layout5, 590 - itemWidth);
			collector4.addView(item.getCountText(), 650 - itemWidth);

			LinearLayout detailLayout = new LinearLayout(getContext());
			collector4.render(detailLayout);

			collector3.addView(detailLayout, itemHeight - textSize);

			LinearLayout rowLayout = new LinearLayout(getContext());
			collector3.render(rowLayout);

			// collector3 is reused: after the horizontal row is rendered into rowLayout it turns
			// vertical and holds that row above a bottom spacer.
			collector3.setOrientation(LinearLayout.VERTICAL);
			collector3.addView(rowLayout, 650 - itemWidth);
			collector3.addSpacer(660 - itemWidth);

			layout2 = new LinearLayout(getContext());
			collector3.render(layout2);
		}
		
		// The lower band follows the 740 - itemWidth table band in the outer column.
		collector.addView(layout2, itemSpacing - itemWidth);

		collector.render(this);
	}

	@Override
	public Integer getMaxCount() {
		// Five table rows plus one large entry.
		return 6;
	}
}
