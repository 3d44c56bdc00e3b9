/*
 * Switches the settings dialog back to normal mode by writing SQL_KEY_DEBUG as false to the saved
 * config and AppCache, then reloading so LoadSettingsTask re-enables the IP, keypad and connection
 * controls. Unlike demo mode, it asks for no confirmation and touches no data files.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.widget.SingleClickListener;

final class NormalModeClickListener extends SingleClickListener {
    final SystemSettingsDialog dialog;

    private NormalModeClickListener(SystemSettingsDialog dialog) {
        this.dialog = dialog;
    }

    NormalModeClickListener(SystemSettingsDialog dialog, byte ignored) {
        this(dialog);
    }

    @Override
    public final void handleClick(View v) {
        dialog.saveConfig("SQL_KEY_DEBUG", "false");
        AppCache.getInstance().putBoolean("SQL_KEY_DEBUG", Boolean.valueOf(false));
        dialog.loadSettings();
    }
}
