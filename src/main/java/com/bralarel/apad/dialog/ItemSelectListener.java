/*
 * Records one language option as the dialog's pending choice and refreshes the dialog's icons.
 * Nothing reaches LanguageManager until ConfirmListener runs.
 */
package com.bralarel.apad.dialog;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.print.LanguageType;

final class ItemSelectListener extends SingleClickListener
{
    public ItemSelectListener(LanguageDialog langdlg, LanguageType lang)
    {
        dialog = langdlg;
        item = lang;
    }

    @Override
    public final void handleClick(View v)
    {
        dialog.language = item;
        dialog.updateIcons();
    }

    final LanguageDialog dialog;
    LanguageType item;
}
