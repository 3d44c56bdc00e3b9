/*
 * Closes the LanguageDialog without storing its pending language choice; ConfirmListener is the
 * path that applies it.
 */
package com.bralarel.apad.dialog;

import android.view.View;

final class DismissListener implements View.OnClickListener
{
    DismissListener(LanguageDialog langdlg)
    {
        dialog = langdlg;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }

    final LanguageDialog dialog;
}
