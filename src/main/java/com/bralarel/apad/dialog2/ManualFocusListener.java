/*
 * Click handler for the select buttons of ManualDishDialog2: it selects all text in the bound
 * field and focuses it, unless the field is disabled, as a non-editable name field is.
 */
package com.bralarel.apad.dialog2;

import android.view.View;
import android.widget.EditText;

import com.bralarel.lib.widget.SingleClickListener;

final class ManualFocusListener extends SingleClickListener {

	final ManualDishDialog2 owner;
	EditText field;

	public ManualFocusListener(ManualDishDialog2 owner, EditText field) {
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
