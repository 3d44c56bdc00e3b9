/*
 * Base for phone-sized dialogs that enlarges popup sizes by 1.4 before DlgBase scales them.
 */
package com.bralarel.apad.dlg;

import android.content.Context;

public abstract class PhoneDlgBase extends DlgBase {

	public PhoneDlgBase(Context context) {
		super(context);
	}
	
	public PhoneDlgBase(Context context, int width, int height) {
		// Enlarges the design size, e.g. 500x300 becomes 700x420, and the cast truncates any
		// fraction.
		super(context, (int)(width * 1.4), (int)(height * 1.4));
	}
}
