/*
 * Cancel handler for MemberRegisterDialog: it closes the dialog and then marks it not ready.
 */
package com.bralarel.apad.register;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelClickListener2 extends SingleClickListener {
    CancelClickListener2(MemberRegisterDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
	dialog.dismiss();
	dialog.setReady(false);
    }

    final MemberRegisterDialog dialog;
}
