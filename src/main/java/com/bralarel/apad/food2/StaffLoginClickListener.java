/*
 * Shows the staff login dialog from the cover's staff button, and calls the activity's checkUpdate
 * only when the dialog reports a successful login.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.apad.login.UserLoginDialog;
import com.bralarel.lib.widget.SingleClickListener;

final class StaffLoginClickListener extends SingleClickListener
{
    final CoverView2 cover;

    private StaffLoginClickListener(CoverView2 cover)
    {
        this.cover = cover;
    }

    /**
     * The byte argument is not read; CoverView2 passes 0.
     */
    StaffLoginClickListener(CoverView2 cover, byte ignored)
    {
        this(cover);
    }

    @Override
    public final void handleClick(View view)
    {
		UserLoginDialog dialog = new UserLoginDialog(cover.getContext());
		dialog.show();
		if (dialog.getLoginSucceeded())
			cover.activity.checkUpdate();
    }
}
