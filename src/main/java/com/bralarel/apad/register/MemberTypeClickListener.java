/*
 * Click handler for one member type button: it stores its type name as the dialog's selectedItem,
 * which RegisterClickListener sends as memberTypeName, and then redraws the option buttons.
 */
package com.bralarel.apad.register;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class MemberTypeClickListener extends SingleClickListener {
    public MemberTypeClickListener(MemberRegisterDialog dialog, String typeName) {
	this.dialog = dialog;
	this.typeName = typeName;
    }

    @Override
    public final void handleClick(View view) {
	dialog.selectedItem = typeName;
	MemberRegisterDialog.refreshOptionButtons(dialog);
    }

    final MemberRegisterDialog dialog;
    private String typeName = null;
}
