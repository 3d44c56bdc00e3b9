/*
 * Checks the typed server IP, asks that server whether newer base data exists, and starts a
 * download when it does. The IP is validated with a regex and saved, then a CXJCSJZXBB request
 * carrying the local base data version is sent to it. A reply code of 0 only shows a message,
 * while any other code passes Ver, UpgAll and Port to the dialog's downloadData.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.widget.SingleClickListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TestConnectionClickListener extends SingleClickListener {
    final SystemSettingsDialog dialog;

    private TestConnectionClickListener(SystemSettingsDialog dialog) {
        this.dialog = dialog;
    }

    TestConnectionClickListener(SystemSettingsDialog dialog, byte ignored) {
        this(dialog);
    }

    //获取基础数据版本
    private String getBaseDataVersion() {
        // Reads DateVal for the row named BaseDataVer in QuanJuCanShu, and returns "" when the
        // query gives null or throws, so the request still goes out with an empty version.
        String sql = "";
        sql = sql + "SELECT DateVal\n";
        sql = sql + "FROM QuanJuCanShu\n";
        sql = sql + "WHERE Name = 'BaseDataVer'\n";

        String buff = "";
        try {
            ParamList params = dialog.queryCursor(sql);
            buff = params == null ? "" : params.getString(0);
        } catch (Exception ex) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
        }
        return buff;
    }

    @Override
    public final void handleClick(View v) {
        String serverIP = dialog.ipInput.getText().toString();

        String pattern = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
        Pattern ipPattern = Pattern.compile(pattern);
        Matcher m = ipPattern.matcher(serverIP);
        if (dialog.isEmpty(dialog.ipInput) || !m.matches()) {
            dialog.showDefaultMessage(dialog.getPreference("SysSettingDlg.fwqipbzq",
                    "\u670d\u52a1\u5668IP\u4e0d\u6b63\u786e\uff0c\u8bf7\u60a8\u91cd\u65b0\u8f93\u5165\uff0c\u8c22\u8c22\uff01"));
            return;
        }

        // The IP is saved before the server is contacted, so it is kept even when the connection
        // fails.
        dialog.saveConfig("SQL_KEY_SERVERIP", serverIP);
        SafeJsonObject msg = dialog.createRequest("CXJCSJZXBB");
        msg.put("CurVer", getBaseDataVersion());
        ServerResponse result = dialog.queryByName(serverIP, msg);
        // A null response and a response not marked successful both show the same network failure
        // message.
        if ((result == null) || (!result.isSuccess())) {
            dialog.showDefaultMessage(dialog.getPreference("Comm.wlljsb", "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01"));
            return;
        }

        JsonResult msg2 = result.toJsonResult();
        if (msg2.getCode() == 0) {
            if ((msg2.getDetail() == null) || (msg2.getDetail().trim().equals(""))) {
                dialog.showDefaultMessage(dialog.getPreference("SysSettingDlg.sjyszx",
                        "\u6570\u636e\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\uff0c\u65e0\u9700\u66f4\u65b0\uff01"));
            } else {
                dialog.showDefaultMessage(msg2.getDetail());
            }
            return;
        }

        // A missing Port falls back to 8888 and a missing UpgAll to 1; Ver has no fallback.
        int port = msg2.has("Port") ? msg2.getInt("Port") : 8888;
        int isUpdateAll = msg2.has("UpgAll") ? msg2.getInt("UpgAll") : 1;

        String ver = msg2.getString("Ver");
        dialog.downloadData(ver, Integer.valueOf(isUpdateAll), port);
    }
}
