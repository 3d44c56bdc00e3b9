/*
 * Runs the listener's database clear in the background, then on the UI thread has the owning panel
 * reload through onDataChanged.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

final class ClearPracticeTask extends AsyncTask {
    final ClearPracticeListener listener;

    ClearPracticeTask(ClearPracticeListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.listener.createView();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.listener.owner.onDataChanged();
    }
}
