/*
 * Toggles the requirement named by label for the panel's current id in the background, then
 * reloads the panel on the UI thread. The same label is used for the count, the insert or delete,
 * and applyPracticeAsync, so changing it changes all three together.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

final class NoPrintToggleTask
  extends AsyncTask
{
  String label = "不打印";
  final NoPrintClickListener owner;
  
  NoPrintToggleTask(NoPrintClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Toggle the requirement: add it when absent, otherwise remove it
    if (RequirementPanel.countRequirement(this.owner.panel, this.label).intValue() == 0) {
      RequirementPanel.insertRequirement(this.owner.panel, this.label);
    } else {
      RequirementPanel.deleteRequirement(this.owner.panel, this.label);
    }
    this.owner.panel.applyPracticeAsync(this.label, Boolean.valueOf(false));
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    this.owner.panel.loadData();
  }
}
