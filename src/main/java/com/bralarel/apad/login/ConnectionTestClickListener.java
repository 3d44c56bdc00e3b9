/*
 * Handles the connection-test button of SystemSettingsDialog. It reads the IP typed in the dialog
 * and, when the field is empty or ObjectHelper.isIP rejects the value, shows the invalid-IP
 * message and stops. Otherwise it sends a CXJCSJZXBB request to that IP through querySlowByName
 * and reports success or failure. Every message text comes from dialog.getPreference with a
 * built-in default. Any exception is logged and reported as a failed connection.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.util.ObjectHelper;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * Validates the entered server IP and checks that the server answers there. Nothing is saved.
 */
final class ConnectionTestClickListener extends SingleClickListener {
    /**
     * The dialog supplies the IP field, the request builder, the query and the message display.
     */
    final SystemSettingsDialog dialog;

    private ConnectionTestClickListener(SystemSettingsDialog dialog) {
        this.dialog = dialog;
    }

    ConnectionTestClickListener(SystemSettingsDialog dialog, byte ignored) {
        this(dialog);
    }

    @Override
    public final void handleClick(View v) {
        String serverIP = dialog.ipInput.getText().toString();
        // The empty check runs first, so isIP is only the deciding test for text that is not
        // empty.
        if (dialog.isEmpty(dialog.ipInput) || !ObjectHelper.isIP(serverIP)) {
            dialog.showDefaultMessage(dialog.getPreference("SysSettingDlg.fwqipbzq",
                    "\u670d\u52a1\u5668IP\u4e0d\u6b63\u786e\uff0c\u8bf7\u60a8\u91cd\u65b0\u8f93\u5165\uff0c\u8c22\u8c22\uff01"));
            return;
        }

        try {
            SafeJsonObject msg = dialog.createRequest("CXJCSJZXBB");
            // A fixed old version: only whether a reply arrives matters, the version reply is ignored.
            msg.put("CurVer", "2010-10-10 00:00:00");
            // The short timeout lets an unreachable server fail quickly.
            ServerResponse result = dialog.querySlowByName(serverIP, msg);
            // A null reply counts as a failure, the same as a reply that is not successful.
            if ((result == null) || (!result.isSuccess())) {
                dialog.showDefaultMessage(dialog.getPreference("SysSettingDlg.ljsb", "\u8fde\u63a5\u5931\u8d25\uff01"));
            } else {
                dialog.showDefaultMessage(dialog.getPreference("SysSettingDlg.ljcg", "\u8fde\u63a5\u6210\u529f\uff01"));
            }
        } catch (Exception ex) {
            // The stack trace goes to the log, and the user sees the same failure message as for a
            // failed reply.
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
            dialog.showDefaultMessage(dialog.getPreference("SysSettingDlg.ljsb", "\u8fde\u63a5\u5931\u8d25\uff01"));
        }
    }
}
