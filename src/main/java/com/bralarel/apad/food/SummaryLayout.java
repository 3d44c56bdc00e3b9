/*
 * Lays out up to three dishes: items 0 and 1 side by side in a top band, each as a vertical stack
 * from buildItemRow, and item 2 as a large entry below with its root view on the left and a detail
 * stack on the right. Missing items are replaced by empty LinearLayouts, so every slot is still
 * added. One collector first builds the horizontal top row, is rendered, then turns vertical to
 * stack that row, a spacer and the lower band before rendering into this view.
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

/**
 * 三个菜品的布局：上方并排两个，下方一个
 * 
 */
public final class SummaryLayout extends DishListView {
	/**
	 * 创建该布局
	 * 
	 * @param context
	 *            该布局的父上下文
	 */
	public SummaryLayout(Context context) {
		super(context);
	}

	/**
	 * Stacks one item vertically: root view (520), name (600), price with unit (650), quantity row
	 * (700), each minus itemWidth; it also styles that item's texts and buttons.
	 */
	private View buildItemRow(FoodItem item) {
		WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		collector.addView(item.getRootView(), 520 - itemWidth);

		setTextStyle(item.getNameText(), Dimens.textSize38, Color.BLACK,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);

		WeightedSpacingCollector collector2 = new WeightedSpacingCollector();
		collector2.setOrientation(LinearLayout.HORIZONTAL);

		collector2.addView(item.getNameText(), 330 - textSize);

		LinearLayout layout2 = new LinearLayout(getContext());
		collector2.render(layout2);

		collector.addView(layout2, 600 - itemWidth);

		setTextStyle(item.getPriceText(), Dimens.textSize43, Color.RED,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setTextStyle(item.getUnitText(), Dimens.textSize43, textColor,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// 价格
		BorderLayout2 layout3 = new BorderLayout2();
		layout3.setRegion(item.getPriceText(), BorderRegion.WEST);
		layout3.setRegion(item.getUnitText(), BorderRegion.CENTER);

		LinearLayout layout4 = new LinearLayout(getContext());
		layout3.render(layout4);

		collector.addView(layout4, 650 - itemWidth);

		setTextStyle(item.getMinusButton(), Dimens.textSize41, Color.WHITE,
				Gravity.CENTER);
		setTextStyle(item.getPlusButton(), Dimens.textSize41, Color.WHITE,
				Gravity.CENTER);
		setTextStyle(item.getCountText(), Dimens.textSize42, Color.BLACK,
				Gravity.CENTER);
		// 数量
		WeightedSpacingCollector collector3 = new WeightedSpacingCollector();
		collector3.setOrientation(LinearLayout.HORIZONTAL);
		// Quantity values 100, 120, 195 and 330, each minus textSize, rise left to right; the
		// count ends at 330 like the name row.
		collector3.addView(item.getMinusButton(), 100 - textSize);
		collector3.addSpacer(120 - textSize);
		collector3.addView(item.getPlusButton(), 195 - textSize);
		collector3.addView(item.getCountText(), 330 - textSize);

		LinearLayout layout5 = new LinearLayout(getContext());
		collector3.render(layout5);

		collector.addView(layout5, 700 - itemWidth);

		LinearLayout layout = new LinearLayout(getContext());
		collector.render(layout);

		return layout;
	}

	@Override
	protected void layoutItems() {
		WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.setOrientation(LinearLayout.HORIZONTAL);

		// Left slot; an empty LinearLayout takes it when there are no items.
		if (itemViews.size() > 0)
			collector.addView(buildItemRow(itemViews.get(0)), 330 - textSize);
		else
			collector.addView(new LinearLayout(getContext()), 330 - textSize);

		// 添加间隔
		collector.addSpacer(340 - textSize);

		// The right slot uses item 1, or an empty layout when fewer than two items exist.
		if (itemViews.size() < 2)
			collector.addView(new LinearLayout(getContext()), itemHeight
					- textSize);
		else
			collector.addView(buildItemRow(itemViews.get(1)), itemHeight
					- textSize);

		LinearLayout layout = new LinearLayout(getContext());
		// The row must be rendered before the collector is reoriented, because layout is then
		// added to the same collector as its first vertical entry.
		collector.render(layout);

		collector.setOrientation(LinearLayout.VERTICAL);

		collector.addView(layout, 695 - itemWidth);

		// Gap between the top band (695) and the lower band.
		collector.addSpacer(705 - itemWidth);

		// With fewer than three items the lower band is an empty layout at the same itemSpacing -
		// itemWidth value.
		if (itemViews.size() < 3)
			collector.addView(new LinearLayout(getContext()), itemSpacing
					- itemWidth);
		else {
			FoodItem item = itemViews.get(2);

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

			WeightedSpacingCollector collector3 = new WeightedSpacingCollector();
			collector3.setOrientation(LinearLayout.VERTICAL);
			// Detail stack from top: name (280), label (490), price with unit (540), buttons
			// (590), count (650), each minus itemWidth.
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

			// collector2 is reused: the horizontal row rendered into layout6 becomes its first
			// vertical entry, followed by a spacer, and the result is rendered into a fresh
			// layout6.
			collector2.setOrientation(LinearLayout.VERTICAL);
			collector2.addView(layout6, 650 - itemWidth);
			collector2.addSpacer(660 - itemWidth);

			layout6 = new LinearLayout(getContext());
			collector2.render(layout6);

			collector.addView(layout6, itemSpacing - itemWidth);
		}

		collector.render(this);
	}

	@Override
	public Integer getMaxCount() {
		// Two top slots plus one lower slot.
		return 3;
	}
}
