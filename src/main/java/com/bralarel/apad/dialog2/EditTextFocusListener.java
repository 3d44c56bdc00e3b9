/*
 * Click handler bound to one EditText: a tap selects all of that field's text and focuses it, and
 * the tap is ignored while the field is disabled.
 */
package com.bralarel.apad.dialog2;

import android.view.View;
import android.widget.EditText;

import com.bralarel.lib.widget.SingleClickListener;

final class EditTextFocusListener extends SingleClickListener {

	final ManualDishDialog owner;
	EditText field;

	public EditTextFocusListener(ManualDishDialog owner, EditText field) {
		super();
		this.owner = owner;
		this.field = field;
	}

	@Override
	public final void handleClick(View view) {
		if (field.isEnabled()) {
			field.selectAll();
			field.requestFocus();
		}
	}
}
