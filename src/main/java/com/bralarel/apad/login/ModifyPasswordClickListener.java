/*
 * Opens a new ModifyPasswordDialog on the settings dialog's context each time its button is
 * clicked; the settings dialog itself stays open.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ModifyPasswordClickListener extends SingleClickListener {
    final SystemSettingsDialog dialog;

    private ModifyPasswordClickListener(SystemSettingsDialog dialog) {
        this.dialog = dialog;
    }

    ModifyPasswordClickListener(SystemSettingsDialog dialog, byte ignored) {
        this(dialog);
    }

    @Override
    public final void handleClick(View v) {
        new ModifyPasswordDialog(dialog.getContext()).show();
    }
}
