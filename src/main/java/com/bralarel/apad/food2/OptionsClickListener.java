/*
 * Opens the language dialog when the cover's logo area is tapped, handing it the cover view
 * through setInfo.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.apad.dialog.LanguageDialog;
import com.bralarel.lib.widget.SingleClickListener;

final class OptionsClickListener extends SingleClickListener
{
    final CoverView2 cover;

    private OptionsClickListener(CoverView2 cover)
    {
        this.cover = cover;
    }

    /**
     * The byte argument is not read; CoverView2 passes 0.
     */
    OptionsClickListener(CoverView2 cover, byte ignored)
    {
        this(cover);
    }

    @Override
    public final void handleClick(View view)
    {
		LanguageDialog languageDialog = new LanguageDialog(cover.getContext());
		languageDialog.setInfo(cover);
		languageDialog.show();
    }
}
