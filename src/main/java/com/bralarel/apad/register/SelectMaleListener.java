/*
 * Male option handler: it sets the dialog's sex to "Male" and marks the male button checked and
 * the female one empty. The stored value is what RegisterClickListener later sends as sex.
 */
package com.bralarel.apad.register;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.SingleClickListener;

final class SelectMaleListener extends SingleClickListener {
    SelectMaleListener(MemberRegisterDialog dialog, BackgroundTextButton maleButton,
	    BackgroundTextButton femaleButton) {
	this.dialog = dialog;
	this.maleButton = maleButton;
	this.femaleButton = femaleButton;
    }

    @Override
    public final void handleClick(View view) {
	dialog.sex = "Male";
	maleButton.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
	femaleButton.setBackgrounds(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
    }

    final MemberRegisterDialog dialog;
    final BackgroundTextButton maleButton;
    final BackgroundTextButton femaleButton;
}
