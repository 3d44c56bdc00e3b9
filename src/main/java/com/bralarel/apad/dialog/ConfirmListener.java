/*
 * Applies the language chosen in the LanguageDialog through LanguageManager, then closes the
 * dialog. When the dialog has an info object, it reloads that object's cover data after the new
 * language is stored.
 */
package com.bralarel.apad.dialog;

import android.view.View;

import com.bralarel.lib.print.LanguageManager;

final class ConfirmListener implements View.OnClickListener
{
    ConfirmListener(LanguageDialog langdlg)
    {
        dialog = langdlg;
    }

    @Override
    public final void onClick(View view)
    {
        LanguageManager.getInstance(dialog.getContext()).setLanguage(dialog.language);
        dialog.dismiss();
        if(dialog.info != null)
        {
            dialog.info.loadCoverData();
        }
    }

    final LanguageDialog dialog;

}
