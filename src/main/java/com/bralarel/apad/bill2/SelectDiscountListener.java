package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 选 择 监 听 器 
 * 
 */
final class SelectDiscountListener extends SingleClickListener {

	/**
	 * 打 折 对 话 框
	 */
	final DiscountDialog parent;

	/**
	 * 打折名称
	 */
	String discountName;

	/**
	 * ctor
	 * 
	 * @param parent 打 折 对 话 框 
	 * @param discountName 打折名称
	 */
	public SelectDiscountListener(DiscountDialog parent, String discountName) {
		super();
		
		this.parent = parent;
		this.discountName = discountName;
	}

	@Override
	public final void handleClick(View view) {
		// The selection is stored before reloading, so the rebuilt grid highlights this name.
		this.parent.selectedDiscount = this.discountName;
		// Every selection starts a new background query to redraw the list; rapid clicks can run
		// several of these at once.
		this.parent.loadDiscounts();
	}

}
