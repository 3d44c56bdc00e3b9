/*
 * Quit flow started by MainActivity.onKeyDown on the back key. The empty doInBackground means
 * onPostExecute does all the work on the UI thread. With WLQuitNeedLogin set, the admin login
 * dialog takes over; otherwise a confirmed prompt finishes the activity and exits the process.
 */
package com.bralarel.apad.activity;

import android.os.AsyncTask;

import com.bralarel.apad.login.AdminLoginDialog;
import com.bralarel.lib.common.ShopSettings;

final class QuitTask extends AsyncTask
{
  final MainActivity owner;

  QuitTask(MainActivity paramMainActivity)
  {
    this.owner = paramMainActivity;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfString)
  {
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    if (ShopSettings.getInstance(this.owner).getBool("WLQuitNeedLogin", Boolean.valueOf(false)))
    {
      new AdminLoginDialog(this.owner, Boolean.valueOf(true)).show();
      return;
    }
    if (this.owner.checkPermission(this.owner.localize("MainActivity.nqdytccxm", "您确定要退出程序吗？")))
    {
      this.owner.finish();
      System.exit(0);
    }
  }
}
