/*
 * Quit flow run as an AsyncTask whose background step does nothing, so all the work happens in
 * onPostExecute on the UI thread. With WLQuitNeedLogin set, an admin login dialog is shown instead
 * of quitting; otherwise a confirmed prompt ends the app.
 */
package com.bralarel.apad.activity;

import android.os.AsyncTask;

import com.bralarel.apad.sys.AdmLoginDlg;
import com.bralarel.lib.common.ShopSettings;

class MainActivity$3 extends AsyncTask<String, String, String>
{
  final MainActivity activity;

  MainActivity$3(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  protected String doInBackground(String[] paramArrayOfString)
  {
    return null;
  }

  @Override
  protected void onPostExecute(String paramString)
  {
    Boolean localBoolean = Boolean.valueOf(false);
    if (ShopSettings.getInstance(this.activity).getBool("WLQuitNeedLogin", localBoolean))
    {
      new AdmLoginDlg(this.activity, Boolean.valueOf(true)).show();
      return;
    }
    if (this.activity.checkPermission(this.activity.localize("MainActivity.nqdytccxm", "您确定要退出程序吗？")))
    {
      this.activity.finish();
      // System.exit ends the whole process, background threads included, not only this activity.
      System.exit(0);
    }
  }
}
