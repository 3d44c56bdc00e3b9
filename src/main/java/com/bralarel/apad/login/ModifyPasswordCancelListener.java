/*
 * Click handler for the change-password dialog's cancel button; it overrides SingleClickListener's
 * handleClick and only dismisses the dialog it was given.
 */
package com.bralarel.apad.login;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 取消按钮的事件重载
 *
 */
final class ModifyPasswordCancelListener extends SingleClickListener {

    final ModifyPasswordDialog dialog;

    /**
     * @param dialog 所属对话框的实例
     */
    ModifyPasswordCancelListener(final ModifyPasswordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleClick(final View v) {
        this.dialog.dismiss();
    }
}
