/*
 * Click handler for one unit option button built by PriceLoadTask: it pushes its stored name and
 * price into ManualDishDialog as the selection, then has the dialog redraw the option checks.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;

final class DishClickListener extends SingleClickListener {

	final ManualDishDialog owner;
	String name;
	BigDecimal price;

	public DishClickListener(ManualDishDialog owner, String name, BigDecimal price) {
		super();
		this.owner = owner;
		this.name = name;
		this.price = price;
	}

	@Override
	public final void handleClick(View view) {
		owner.setSelectedName(name);
		owner.setSelectedPrice(price);
		owner.refreshOptionChecks();
	}
}
