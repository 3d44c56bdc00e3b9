/*
 * Validates the login dialog's account and password fields and sends them to the server as a DL
 * request. On success it records the account in AppCache and marks the dialog's login as
 * succeeded. Each failure shows a message and returns, leaving the dialog open.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * 用户登录时确定按钮的点击事件
 *
 */
final class UserConfirmListener extends SingleClickListener {

    final UserLoginDialog dialog;

    UserConfirmListener(final UserLoginDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleClick(final View v) {
        // The account is checked first, so when both fields are empty only the account prompt
        // shows and focus goes there.
        if (UserLoginDialog.isEmpty(this.dialog.accountInput)) {
            this.dialog.showDefaultMessage(
                this.dialog.getPreference("LoginDlg.srzh",
                    this.dialog.getPreference("LoginDlg.srzh", "请您输入账号，谢谢！")));

            this.dialog.accountInput.requestFocus();
            return;
        }
        if (UserLoginDialog.isEmpty(this.dialog.passwordInput)) {
            this.dialog.showDefaultMessage(
                this.dialog.getPreference("LoginDlg.srmm", "请您输入密码，谢谢！"));

            this.dialog.passwordInput.requestFocus();
            return;
        }

        final SafeJsonObject request = this.dialog.createRequest("DL");
        // Unlike the admin check, both values are sent untrimmed.
        request.put("UsrID", this.dialog.accountInput.getText().toString());
        request.put("Pwd", this.dialog.passwordInput.getText().toString());

        // query returns the response directly, so this click handler waits for the server; a null
        // response and an unsuccessful one get the same network-failure message.
        final ServerResponse response = this.dialog.query(request);
        if (response == null || !response.isSuccess()) {
            this.dialog.showDefaultMessage(this.dialog.getPreference("Comm.wlljsb", "网络连接失败！"));
            return;
        }
        // Only code 1 counts as a successful login; any other code shows the server's detail text
        // as it is.
        final JsonResult result = response.toJsonResult();
        //登录失败，提示原因
        if (result.getCode() != 1) {
                this.dialog.showDefaultMessage(result.getDetail());
                return;
        }

        //登录成功，设置当前状态为登录成功，并退出
        this.dialog.dismiss();

        //设置当前用户信息到缓存
        AppCache.getInstance().putString("CUR_USER", this.dialog.accountInput.getText().toString());

        //设置最后一次登录的用户信息的缓存
        AppCache.getInstance().putString("PRE_USER", this.dialog.accountInput.getText().toString());
        // dismiss ran first but only queued the loop-ending message, so this flag is set before
        // UserLoginDialog.show returns to its caller.
        this.dialog.setLoginSucceeded(true);
    }
}
