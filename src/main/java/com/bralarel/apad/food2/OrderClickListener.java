/*
 * Handles the start-ordering button by asking the activity to run checkUpdate; the byte passed to
 * the package constructor is not read.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class OrderClickListener extends SingleClickListener
{
    final CoverView2 cover;

    private OrderClickListener(CoverView2 cover)
    {
        this.cover = cover;
    }

    OrderClickListener(CoverView2 cover, byte ignored)
    {
        this(cover);
    }

    @Override
    public final void handleClick(View view)
    {
		cover.activity.checkUpdate();
    }
}
