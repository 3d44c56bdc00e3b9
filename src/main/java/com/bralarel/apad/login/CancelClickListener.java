/*
 * Closes the system settings dialog when clicked; handleClick writes no config, so values typed
 * into the dialog are not saved by this path.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelClickListener extends SingleClickListener {
    final SystemSettingsDialog dialog;

    private CancelClickListener(SystemSettingsDialog dialog) {
        this.dialog = dialog;
    }

    CancelClickListener(SystemSettingsDialog dialog, byte ignored) {
        this(dialog);
    }

    @Override
    public final void handleClick(View v) {
        dialog.dismiss();
    }
}
