/*
 * Validates and saves a new admin password entered in the two inputs of ModifyPasswordDialog when
 * its button is clicked. Both entries are trimmed, checked in turn for being empty, then compared.
 * Only a matching pair is saved under SQL_KEY_ADMINPASS, after which a localized success message
 * is shown and the dialog is closed.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class AdminPasswordClickListener extends SingleClickListener {
    final ModifyPasswordDialog dialog;

    private AdminPasswordClickListener(ModifyPasswordDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Package-visible constructor for creating the listener; the byte argument is never read and
     * only selects this overload.
     */
    AdminPasswordClickListener(ModifyPasswordDialog dialog, byte ignored) {
        this(dialog);
    }

    @Override
    public final void handleClick(View v) {
        // Trimming makes "abc " and "abc" both "abc", so they count as a match, and input made
        // only of spaces counts as empty.
        String pwd1 = dialog.newPasswordInput.getText().toString().trim();
        if (pwd1.equals("")) {
            dialog.showDefaultMessage(dialog.getPreference("ModAdmPwdDlg.qnsrqmm", "\u8bf7\u60a8\u8f93\u5165\u65b0\u7684\u5bc6\u7801\uff01"));
            dialog.newPasswordInput.requestFocus();
            return;
        }

        String pwd2 = dialog.confirmPasswordInput.getText().toString().trim();
        if (pwd2.equals("")) {
            dialog.showDefaultMessage(dialog.getPreference("ModAdmPwdDlg.qnsrqrmm", "\u8bf7\u60a8\u8f93\u5165\u786e\u8ba4\u5bc6\u7801\uff01"));
            dialog.confirmPasswordInput.requestFocus();
            return;
        }

        if (!pwd1.equals(pwd2)) {
            dialog.showDefaultMessage(dialog.getPreference("ModAdmPwdDlg.qryw",
                    "\u3010\u65b0\u7684\u5bc6\u7801\u3011\u4e0e\u3010\u786e\u8ba4\u5bc6\u7801\u3011\u4e0d\u4e00\u81f4\uff0c\u8bf7\u60a8\u91cd\u65b0\u8f93\u5165\uff0c\u8c22\u8c22\uff01"));
            // Clearing both fields makes the user retype the whole pair rather than correct one
            // side.
            dialog.newPasswordInput.setText("");
            dialog.confirmPasswordInput.setText("");
            dialog.newPasswordInput.requestFocus();
            return;
        }

        dialog.saveConfig("SQL_KEY_ADMINPASS", pwd1);
        dialog.showDefaultMessage(dialog.getPreference("ModAdmPwdDlg.mmxgcg", "\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff01"));
        dialog.dismiss();
    }
}
