/*
 * Female option handler: it sets the dialog's sex to "Female" and marks the female button checked
 * and the male one empty, so only one of the pair shows as selected. In both this and
 * SelectMaleListener, the button being selected is the second constructor argument.
 */
package com.bralarel.apad.register;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.SingleClickListener;

final class SelectFemaleListener extends SingleClickListener {
    SelectFemaleListener(MemberRegisterDialog dialog, BackgroundTextButton femaleButton, BackgroundTextButton maleButton) {
	this.dialog = dialog;
	this.femaleButton = femaleButton;
	this.maleButton = maleButton;
    }

    @Override
    public final void handleClick(View view) {
	dialog.sex = "Female";
	femaleButton.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
	maleButton.setBackgrounds(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
    }

    final MemberRegisterDialog dialog;
    final BackgroundTextButton femaleButton;
    final BackgroundTextButton maleButton;
}
