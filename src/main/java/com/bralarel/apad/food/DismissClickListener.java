/*
 * Click listener that calls dismiss on its FoodSearchDialog. It is wired to the exit button, and
 * that dismiss also refreshes the dialog's callback.
 */
package com.bralarel.apad.food;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class DismissClickListener extends SingleClickListener {
	final FoodSearchDialog owner;
	
	private DismissClickListener(FoodSearchDialog owner) {
		super();
		this.owner = owner;
	}
	
	DismissClickListener(FoodSearchDialog owner, byte ignored) {
		this(owner);
	}
	
	public final void handleClick(View view) {
		this.owner.dismiss();
	}
}
