/*
 * Closes the admin login dialog it was built with when its button is clicked, and does nothing
 * else.
 */
package com.bralarel.apad.login;

import android.view.View;

/**
 * 取消按钮的事件重载
 *
 */
final class AdminCancelListener implements View.OnClickListener {

    final AdminLoginDialog dialog;

    AdminCancelListener(final AdminLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        this.dialog.dismiss();
    }
}
