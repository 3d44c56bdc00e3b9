/*
 * Runs ProcessDlg2's timed display in three steps: it shows the dialog before the background step,
 * sleeps for the dialog's durationMs, then dismisses it on the UI thread.
 */
package com.bralarel.apad.dialog;

import android.os.AsyncTask;

final class ProcessTask
        extends AsyncTask
{

    ProcessTask(ProcessDlg2 processdlg)
    {
        super();
        dlg = processdlg;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        dlg.sleepQuietly(dlg.durationMs);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        dlg.dismiss();
    }

    @Override
    protected final void onPreExecute()
    {
        dlg.showSuper();
    }

    final ProcessDlg2 dlg;
}
