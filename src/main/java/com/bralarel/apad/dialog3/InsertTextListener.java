/*
 * Replaces the focused EditText's selection, or inserts at the cursor when nothing is selected,
 * with a fixed text, then moves the cursor to just after the inserted text.
 */
package com.bralarel.apad.dialog3;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

public final class InsertTextListener implements View.OnClickListener {
	final BaseDialog dialog;

	public InsertTextListener(BaseDialog dialog, String text) {
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public final void onClick(View view) {
		View currentFocus = dialog.getCurrentFocus();
		if (currentFocus instanceof EditText) {
			EditText editText = (EditText) currentFocus;
			// Start and end are ordered because a backwards selection has start after end; with no
			// selection both are equal and delete removes nothing.
			int i = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
			int j = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
			Editable editable = editText.getText();
			editable.delete(i, j);
			editable.insert(i, text);
			if (!editText.getText().equals(""))
				editText.setSelection(i + text.length());
		}
	}

	private String text;
}
