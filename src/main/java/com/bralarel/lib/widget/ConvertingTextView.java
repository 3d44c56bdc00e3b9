/*
 * A TextView that converts non-blank text through ZHConverter whenever OrderManager's
 * getPhoneLanType returns true, before showing it.
 */
package com.bralarel.lib.widget;

import android.content.Context;
import android.widget.TextView;

import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.storage.LemontreePaths;
import com.bralarel.lib.storage.FileUtils;
import com.spreada.utils.chinese.ZHConverter;

public class ConvertingTextView extends TextView {

	public ConvertingTextView(Context context) {
		super(context);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {

		// Null, empty or whitespace-only text skips conversion and is shown as given.
		if (text != null && !text.toString().trim().equals("")) {
			if (OrderManager.getInstance(this.getContext()).getPhoneLanType()) {
				text = ZHConverter.getInstance(0).convert(text.toString());
			}
		}

		if (text != null && text.equals("")) {
			if (FileUtils.fileExists(LemontreePaths.getDbPath())) {
				super.setText(text, type);
			} else {
				super.setText(text, type);
			}
		} else {
			super.setText(text, type);
		}
	}
}
