package com.bralarel.apad.food2;

import android.os.AsyncTask;

/**
 * Background task that fetches the sold-out dishes from the server and marks them locally.
 */
final class RefreshTask extends AsyncTask {
   final FoodOrderDialog dialog;

   RefreshTask(FoodOrderDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      this.dialog.updateGuQing(this.dialog.fetchFoodIds());
      return null;
   }
}
