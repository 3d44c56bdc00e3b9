package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.util.ObjectHelper;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * Validates the entered server IP, saves it and closes the settings dialog. Only the IP is saved;
 * the port field is fixed and never read back.
 */
final class ConfirmClickListener extends SingleClickListener {
    final SystemSettingsDialog dialog;

    private ConfirmClickListener(SystemSettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The byte argument is ignored.
     */
    ConfirmClickListener(SystemSettingsDialog dialog, byte ignored) {
        this(dialog);
    }

    @Override
    public final void handleClick(View v) {
        String serverIP = dialog.ipInput.getText().toString();
        // An empty field is refused before the IP format is checked.
        if (dialog.isEmpty(dialog.ipInput) || !ObjectHelper.isIP(serverIP)) {
            dialog.showDefaultMessage(dialog.getPreference("SysSettingDlg.fwqipbzq",
                    "\u670d\u52a1\u5668IP\u4e0d\u6b63\u786e\uff0c\u8bf7\u60a8\u91cd\u65b0\u8f93\u5165\uff0c\u8c22\u8c22\uff01"));
            return;
        }

        // Saved only after validation passes. On a bad IP the dialog stays open.
        dialog.saveConfig("SQL_KEY_SERVERIP", serverIP);
        dialog.dismiss();
    }
}
