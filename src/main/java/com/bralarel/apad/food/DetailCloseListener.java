/*
 * Closes the detail screen. handleClick dismisses whatever owner.getScreen() returns, and
 * FoodDetailItem attaches this listener to the dish picture, so any tap on the picture closes the
 * view.
 */
package com.bralarel.apad.food;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 点击关闭明细视图.
 */
final class DetailCloseListener extends SingleClickListener {
	final FoodDetailItem owner;
	
	private DetailCloseListener(FoodDetailItem owner) {
		super();
		this.owner = owner;
	}
	
	DetailCloseListener(FoodDetailItem owner, byte ignored) {
		this(owner);
	}
	
	public final void handleClick(View view) {
		this.owner.getScreen().dismiss();
	}
}
