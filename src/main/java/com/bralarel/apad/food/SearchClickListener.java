/*
 * Search-button listener: each click calls the dialog's search, which starts a new FoodSearchTask
 * with whatever the field currently holds.
 */
package com.bralarel.apad.food;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class SearchClickListener extends SingleClickListener {
	final FoodSearchDialog owner;
	
	private SearchClickListener(FoodSearchDialog owner) {
		super();
		this.owner = owner;
	}
	
	SearchClickListener(FoodSearchDialog owner, byte ignored) {
		this(owner);
	}
	
	public final void handleClick(View view) {
		owner.search();
	}
}
