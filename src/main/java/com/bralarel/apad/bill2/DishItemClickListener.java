/*
 * Click handler for one unit button in the quantity dialog: it selects its unit and price on the
 * matching side, then redraws the check image of every unit button.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;

final class DishItemClickListener extends SingleClickListener {
	String key;
	BigDecimal price;
	final DishQuantityDialog owner;

	public DishItemClickListener(DishQuantityDialog owner, String key,
			BigDecimal price) {
		this.owner = owner;
		this.key = key;
		this.price = price;
	}

	@Override
	public final void handleClick(View v) {
		owner.selectEntry(key, price);
		owner.refreshChecks();
	}
}
