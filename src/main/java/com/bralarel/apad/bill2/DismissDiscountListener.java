/*
 * Closes the discount dialog when its back button is pressed, without sending a request or
 * changing the chosen discount.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 返回按键监听器
 * 
 */
final class DismissDiscountListener extends SingleClickListener {

	/**
	 * 自己
	 */
	final DiscountDialog parent;
	
	/**
	 * ctor
	 * 
	 * @param parent
	 *            自己
	 */
	DismissDiscountListener(DiscountDialog parent) {
		super();
		
		this.parent = parent;
	}

	@Override
	public final void handleClick(View view) {
		this.parent.dismiss();
	}

}
