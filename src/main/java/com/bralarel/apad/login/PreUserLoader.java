/*
 * Loads the last logged-in account from AppCache off the UI thread, then finishes
 * UserLoginDialog's deferred start and prefills its account field.
 */
package com.bralarel.apad.login;

import android.os.AsyncTask;

import com.bralarel.lib.common.AppCache;

/**
 * 继承自android异步任务AsyncTask，
 * 专用于异步操作刷新最近一次的用户账号
 */
final class PreUserLoader extends AsyncTask<String, Void, Void> {

    final UserLoginDialog dialog;

    //最近一次使用的账号信息
    String lastUser = "";

    PreUserLoader(final UserLoginDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * 以后台线程的方式执行异步操作
     */
    @Override
    protected Void doInBackground(final String... params) {
        // Reads the PRE_USER entry that UserConfirmListener writes after a successful login, with
        // null as the default.
        this.lastUser = AppCache.getInstance().getString("PRE_USER", (String) null);
        return null;
    }

    /**
     * 当异步操作执行完成后，触发的回调操作
     * @param result 异步操作的结果
     */
    @Override
    protected void onPostExecute(final Void result) {
        // BaseDialog's onStart runs only here, after the load, because UserLoginDialog.onStart
        // defers it.
        this.dialog.superOnStart();
        // When an account is remembered, focus moves straight to the password field.
        if (!this.dialog.isBlankText(this.lastUser)) {
            this.dialog.accountInput.setText(lastUser);
            this.dialog.passwordInput.requestFocus();
        }
    }
}
