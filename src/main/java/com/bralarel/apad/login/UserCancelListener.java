/*
 * Marks the login as failed before dismissing, so when dismiss ends UserLoginDialog.show's loop
 * the caller reads getLoginSucceeded as false.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 用户登录时取消按钮的点击事件
 *
 */
final class UserCancelListener extends SingleClickListener {

    final UserLoginDialog dialog;

    UserCancelListener(final UserLoginDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleClick(final View v) {
        this.dialog.setLoginSucceeded(false);
        this.dialog.dismiss();
    }
}
