/*
 * Opens the member login dialog, waits on it through showAndWait and calls the activity's
 * checkUpdate only when the dialog's result is 1.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.apad.register.MemberLoginDialog;
import com.bralarel.lib.widget.SingleClickListener;

final class RegisterClickListener extends SingleClickListener
{
    final CoverView2 cover;

    private RegisterClickListener(CoverView2 cover)
    {
        this.cover = cover;
    }

    RegisterClickListener(CoverView2 cover, byte ignored)
    {
        this(cover);
    }

    @Override
    public final void handleClick(View view)
    {
		MemberLoginDialog dialog = new MemberLoginDialog(cover.getContext());
		dialog.showAndWait();
		// Any other result leaves the cover screen showing.
		if (1 == dialog.getResult())
		{
			cover.activity.checkUpdate();
		}
    }
}
