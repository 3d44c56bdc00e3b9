/*
 * Listener whose click does nothing. Each FoodSearchDialog keeps one shared instance and sets it
 * on the pictures and names of its result rows so they do not react.
 */
package com.bralarel.apad.food;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 空的点击监听器.
 */
final class EmptyClickListener extends SingleClickListener {
	final FoodSearchDialog owner;
	
	EmptyClickListener(FoodSearchDialog owner) {
		super();
		this.owner = owner;
	}
	
	public final void handleClick(View view) {
	}
}
