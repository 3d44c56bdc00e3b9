/*
 * Checks the admin password typed into the login dialog against a stored one. On a match it either
 * ends the app or opens the system settings dialog, depending on the dialog's exitOnConfirm flag.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.common.ShopSettings;

/**
 * 确认按钮的事件重载
 *
 */
final class AdminConfirmListener implements View.OnClickListener {

    final AdminLoginDialog dialog;

    AdminConfirmListener(final AdminLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {

        // The input is trimmed but the stored value is not, so typing " 1234 " matches a stored
        // "1234".
        final String password = this.dialog.passwordInput.getText().toString().trim();
        if ("".equals(password)) {
            this.dialog.showDefaultMessage(
                this.dialog.getPreference("AdmLoginDlg.srmm", "请您输入密码！"));
            return;
        }

        final ShopSettings settings = ShopSettings.getInstance(this.dialog.getContext());
        String storedPassword = settings.getString("WLAdminPwd", "");
        // A blank saved setting falls back to the config entry, which is read with its own default
        // value.
        if (this.dialog.isBlankText(storedPassword)) {
            storedPassword = this.dialog.getConfig("SQL_KEY_ADMINPASS", "1000");
        }

        if (!storedPassword.equals(password)) {
            this.dialog.showDefaultMessage(
                this.dialog.getPreference("AdmLoginDlg.mmbzq", "密码不正确，请您重新输入，谢谢！"));
            this.dialog.passwordInput.setText("");
            return;
        }

        if (this.dialog.exitOnConfirm) {
            if (this.dialog.activity != null) {
                this.dialog.activity.finish();
            }
            System.exit(0);
        } else {
            new SystemSettingsDialog(this.dialog.getContext()).show();
            this.dialog.dismiss();
        }
    }
}
