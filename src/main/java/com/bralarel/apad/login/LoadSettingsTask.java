/*
 * Reads the device number, server IP and debug flag off the UI thread, then applies them to the
 * widgets of SystemSettingsDialog. doInBackground fills the three fields, and onPostExecute, on
 * the UI thread, shows them and enables controls by mode.
 */
package com.bralarel.apad.login;

import android.os.AsyncTask;

import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.widget.BackgroundTextButton;

final class LoadSettingsTask extends AsyncTask {
    private String deviceNo;
    private String serverIp;
    private Boolean debugMode;
    final SystemSettingsDialog dialog;

    LoadSettingsTask(SystemSettingsDialog dialog) {
        this.dialog = dialog;
    }

    private String loadConfig() {
        try {
            deviceNo = dialog.getDatabaseName();
            serverIp = dialog.getConfig("SQL_KEY_SERVERIP", "192.168.1.10");
            // With no saved flag the default is "true", so a device starts in demo mode.
            // Boolean.valueOf gives true only for "true" in any letter case, and any other text
            // means normal mode.
            String bool = dialog.getConfig("SQL_KEY_DEBUG", "true");
            debugMode = Boolean.valueOf(bool);
        } catch (Exception ex) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadConfig();
    }

    @Override
    protected final void onPostExecute(Object result) {
        dialog.deviceNoView.setText(dialog.getPreference("SysSettingDlg.sbh", "\u8bbe\u5907\u53f7\uff1a") + deviceNo);
        dialog.ipInput.setText(serverIp);
        dialog.ipInput.selectAll();
        // debugMode stays null only when loading threw before it was set; in that case the
        // mode-dependent controls keep their current enabled state.
        if (debugMode == null) {
            return;
        }
        // For example, when debugMode is true only the normal-mode button is enabled, while the IP
        // input, every keypad key, and the test and update buttons are disabled; false reverses
        // each of these.
        dialog.demoModeButton.setEnabled(!debugMode.booleanValue());
        dialog.normalModeButton.setEnabled(debugMode.booleanValue());
        dialog.ipInput.setEnabled(!debugMode.booleanValue());
        for (Object obj : dialog.buttons) {
            BackgroundTextButton button = (BackgroundTextButton) obj;
            button.setEnabled(!debugMode.booleanValue());
        }
        dialog.testConnectButton.setEnabled(!debugMode.booleanValue());
        dialog.updateDataButton.setEnabled(!debugMode.booleanValue());
    }
}
