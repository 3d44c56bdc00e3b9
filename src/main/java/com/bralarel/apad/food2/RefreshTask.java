package com.bralarel.apad.food2;

import android.os.AsyncTask;

/**
 * Background task that rebuilds the type column for the dialog.
 */
final class RefreshTask extends AsyncTask {
   final FoodOrderDialog dialog;

   RefreshTask(FoodOrderDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      this.dialog.populateItems(this.dialog.getAllKeys());
      return null;
   }
}
