package com.bralarel.lib.widget;

import android.content.Context;
import android.widget.EditText;

/**
 * The edit box of the dialogs (the old screens call it EditTextEx).
 */
public class InputView extends EditText {

	/**
	 * Only the code constructor; inflating from layout XML needs the AttributeSet one.
	 */
	public InputView(Context context) {
		super(context);
	}
}
