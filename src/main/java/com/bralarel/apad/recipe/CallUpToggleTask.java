/*
 * Toggles the fixed requirement for the panel's current id in the background, then reloads the
 * panel on the UI thread. The insert or delete runs before applyPracticeAsync, and loadData runs
 * only after both, so the reload sees the new state.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

final class CallUpToggleTask
  extends AsyncTask
{
  final CallUpClickListener owner;
  
  CallUpToggleTask(CallUpClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Toggle the requirement: add it when absent, otherwise remove it
    if (RequirementPanel.countRequirement(this.owner.panel, "叫起").intValue() == 0) {
      RequirementPanel.insertRequirement(this.owner.panel, "叫起");
    } else {
      RequirementPanel.deleteRequirement(this.owner.panel, "叫起");
    }
    this.owner.panel.applyPracticeAsync("叫起", Boolean.valueOf(false));
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    this.owner.panel.loadData();
  }
}
