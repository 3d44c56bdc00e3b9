/*
 * Deletes text in the focused EditText of the owning dialog when clicked, either the selected
 * range or the single character before the cursor, then puts the cursor at the start of the
 * removed range.
 */
package com.bralarel.apad.dialog3;

import android.view.View;
import android.widget.EditText;

public final class BackspaceListener implements View.OnClickListener {
	final BaseDialog dialog;

	public BackspaceListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		View currentFocus = dialog.getCurrentFocus();
		if (currentFocus instanceof EditText) {
			EditText mEditText = (EditText) currentFocus;
			int i = Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd());
			int j = Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd());
			// With no selection the range becomes the one character before the cursor; at position
			// 0 this makes i equal -1, so nothing is deleted.
			if (i == j)
				i--;

			if (i != -1) {
				mEditText.getText().delete(i, j);
				mEditText.setSelection(i);
			}
		}
	}
}
