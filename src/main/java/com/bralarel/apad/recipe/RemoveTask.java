/*
 * Deletes the dish's newest practice off the UI thread. On success it selects the preceding
 * practice and reloads the tabs; when only one practice exists, nothing changes.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

final class RemoveTask extends AsyncTask {

    final RemoveClickListener listener;
    Integer removedId;

    RemoveTask(RemoveClickListener removeClickListener) {
        listener = removeClickListener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        removedId = RecipeView.deletePractice(listener.owner);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (removedId != null) {
            listener.owner.selectedId = removedId;
            listener.owner.loadRecipes();
        }
    }
}
