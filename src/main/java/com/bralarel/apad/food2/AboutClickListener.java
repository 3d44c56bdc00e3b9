/*
 * Opens the admin login dialog, built on the cover view's context, each time the blank tap area it
 * is attached to on the cover screen is clicked.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.apad.login.AdminLoginDialog;
import com.bralarel.lib.widget.SingleClickListener;

final class AboutClickListener extends SingleClickListener
{
    final CoverView2 cover;

    private AboutClickListener(CoverView2 cover)
    {
        this.cover = cover;
    }

    /**
     * The byte argument is not read; CoverView2 passes 0.
     */
    AboutClickListener(CoverView2 cover, byte ignored)
    {
        this(cover);
    }

    @Override
    public final void handleClick(View view)
    {
		AdminLoginDialog adminLogin = new  AdminLoginDialog(cover.getContext());
		adminLogin.show();
    }
}
