/*
 * Builds one search-result row for a single dish from the first item view. The row holds the
 * picture, name, price with unit, a minus cell, a plus cell and the ordered count, with a divider
 * line underneath. FoodSearchTask creates one row per result and hands it a one-dish list. Taps on
 * the picture and name go to the dialog's shared do-nothing listener.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

final class FoodSearchItem extends DishListView {
	final FoodSearchDialog owner;
	FoodItem item;
	
	public FoodSearchItem(FoodSearchDialog owner, Context context) {
		super(context);
		this.owner = owner;
	}

	protected final void layoutItems() {
		// A row with no item views renders nothing.
		if (!this.itemViews.isEmpty()) {
			item = (FoodItem) this.itemViews.get(0);

			// 把图片在空白处禁用
			item.getRootView().setOnClickListener(owner.emptyListener);
			item.getNameText().setOnClickListener(owner.emptyListener);
			
			// 价格、单位布局
			BorderLayout2 priceLayout = new BorderLayout2();
			priceLayout.setRegion(item.getPriceText(), BorderRegion.WEST);
			priceLayout.setRegion(item.getUnitText(), BorderRegion.CENTER);

			LinearLayout temp = new LinearLayout(this.getContext());
			priceLayout.render(temp);
			textStyler.styleText(item.getPriceText(), FoodSearchDialog.getTextSize(), Color.BLACK, Gravity.CENTER);
			textStyler.styleText(item.getUnitText(), FoodSearchDialog.getTextSize(), Color.BLACK, Gravity.CENTER_VERTICAL | Gravity.LEFT);

			// BEGIN 编辑数量框
			GridCollector countGrid = new GridCollector(3, 1);
			LinearLayout leftLayout = new LinearLayout(this.getContext());
			countGrid.addView(leftLayout);
			countGrid.addView(item.getMinusButton());
			LinearLayout centerLayout = new LinearLayout(this.getContext());
			countGrid.addView(centerLayout);
			LinearLayout temp2 = new LinearLayout(this.getContext());
			countGrid.render(temp2);
			textStyler.styleText(item.getMinusButton(), FoodSearchDialog.getTextSize(), Color.WHITE, Gravity.CENTER);
			LinearLayout centerLayout2 = new LinearLayout(this.getContext());
			countGrid.addView(centerLayout2);
			countGrid.addView(item.getPlusButton());
			LinearLayout rightLayout = new LinearLayout(this.getContext());
			countGrid.addView(rightLayout);
			LinearLayout temp3 = new LinearLayout(this.getContext());
			countGrid.render(temp3);
			textStyler.styleText(item.getPlusButton(), FoodSearchDialog.getTextSize(), Color.WHITE, Gravity.CENTER);
			// END 已编辑数量框
			
			textStyler.styleText(item.getNameText(), FoodSearchDialog.getTextSize(), Color.BLACK, Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textStyler.styleText(item.getCountText(), FoodSearchDialog.getTextSize(), Color.BLACK, Gravity.CENTER);
			
			// The numbers rise from 5 to 731 across the row, and 731 is also the value
			// FoodSearchDialog passes to its base constructor. Picture, name, price block, minus
			// block, plus block and count follow in that order.
			WeightedSpacingCollector horiz = new WeightedSpacingCollector();
			horiz.setOrientation(LinearLayout.HORIZONTAL);
			horiz.addSpacer(5);
			horiz.addView(item.getRootView(), 130); // 图片控件
			horiz.addView(item.getNameText(), 400); // 菜名
			horiz.addView(temp, 550); // 价格，单位
			horiz.addView(temp2, 610); // 数量编辑框
			horiz.addSpacer(620);
			horiz.addView(temp3, 680);
			horiz.addView(item.getCountText(), 731); // 已点数量

			LinearLayout root = new LinearLayout(this.getContext());
			horiz.render(root);
			
			LinearLayout divider = new LinearLayout(this.getContext());
			divider.setBackgroundResource(R.drawable.bill_mgr_line);
			
			
			// The same BorderLayout2 object is reused to place the finished row in the centre and
			// the divider at the south edge, and this time it renders into the item view itself.
			priceLayout.setRegion(root, BorderRegion.CENTER);
			priceLayout.setRegion(divider, BorderRegion.SOUTH);
			
			priceLayout.render(this);
		}
	}

	/**
	 * Returns 1; only itemViews.get(0) is laid out.
	 */
	public final Integer getMaxCount() {
		return 1;
	}
}
