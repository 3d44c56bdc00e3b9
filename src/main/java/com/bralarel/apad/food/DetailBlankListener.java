/*
 * Click listener whose handleClick does nothing. FoodDetailItem gives it to the dish name, so
 * tapping the name has no effect.
 */
package com.bralarel.apad.food;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 点击没有效果.
 */
final class DetailBlankListener extends SingleClickListener {
	final FoodDetailItem foodDetailItem;
	
	private DetailBlankListener(FoodDetailItem view) {
		super();
		this.foodDetailItem = view;
	}
	
	DetailBlankListener(FoodDetailItem view, byte ignored) {
		this(view);
	}
	
	public final void handleClick(View view) {
	}
}
