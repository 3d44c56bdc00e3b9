/*
 * Inserts a new practice for the current dish off the UI thread, then on the UI thread makes that
 * practice the selection and reloads the tabs so it shows as highlighted.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

final class AddTask extends AsyncTask {

    final AddClickListener listener;
    Integer newId;

    AddTask(AddClickListener addClickListener) {
        listener = addClickListener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        newId = RecipeView.insertPractice(listener.owner);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (newId != null) {
            listener.owner.selectedId = newId;
            listener.owner.loadRecipes();
        }
    }
}
