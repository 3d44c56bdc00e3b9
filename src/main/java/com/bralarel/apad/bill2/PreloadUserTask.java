/*
 * Reads PRE_USER from AppCache off the UI thread, then finishes OrderDialog's start on the UI
 * thread through superOnStart. It then clears all four inputs. If a previous user exists, it fills
 * that user into the account field and focuses the password field; otherwise it focuses the empty
 * account field.
 */
package com.bralarel.apad.bill2;

import android.os.AsyncTask;

import com.bralarel.lib.common.AppCache;

final class PreloadUserTask extends AsyncTask
{

    final OrderDialog owner;
    String previousUser;

    PreloadUserTask(OrderDialog orderdialog)
    {
        super();
        owner = orderdialog;
        previousUser = "";
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        previousUser = AppCache.getInstance().getString("PRE_USER", (String) null);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        owner.superOnStart();
        owner.accountInput.setText("");
        owner.passwordInput.setText("");
        owner.tableInput.setText("");
        owner.countInput.setText("");
        if(!owner.isBlankText(previousUser))
        {
            owner.accountInput.setText(previousUser);
            owner.passwordInput.requestFocus();
            return;
        } else
        {
            owner.accountInput.requestFocus();
            return;
        }
    }
}
