/*
 * Text watcher that runs the dialog's search after every change to the field, including
 * programmatic ones such as the setText in onStart. The before-change and on-change callbacks do
 * nothing.
 */
package com.bralarel.apad.food;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final FoodSearchDialog owner;
	
	SearchTextWatcher(FoodSearchDialog foodSearchDialog1) {
		super();
		this.owner = foodSearchDialog1;
	}
	
	public final void afterTextChanged(Editable s) {
		this.owner.search();
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
