/*
 * Reads four requirement flags for the panel's current id from the database on a background
 * thread, then sets the backgrounds of five buttons of a RequirementPanel on the UI thread.
 * doInBackground fills the four Boolean fields from four single-row queries keyed by
 * panel.getShiFaId(). onPostExecute only reads those fields, so they stay null until the
 * background step has finished. A set flag gives its button the da_zhe_back_up drawable and an
 * unset one gets adm_login_key_space_up.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import com.bralarel.apad.R;

final class ButtonStateTask
  extends AsyncTask
{
  /**
   * Each flag is written only in doInBackground and read only in onPostExecute, which AsyncTask
   * runs afterwards on the UI thread.
   */
  Boolean callUp;
  Boolean hasIngredient;
  Boolean hurry;
  Boolean noPrint;
  final RequirementPanel panel;
  
  ButtonStateTask(RequirementPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    String query = "\n";
    query = query + "SELECT xfcp.Renamed\n";
    query = query + "FROM CaiShiFa csf\n";
    query = query + "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
    query = query + String.format("WHERE csf.PID = %d\n", new Object[] { Integer.valueOf(this.panel.getShiFaId()) });
    // hasIngredient is the Renamed column of the joined dish row, not a count like the three flags
    // below.
    this.hasIngredient = this.panel.database.queryOneRow(query).getBoolean(0);
    query = "\n";
    query = query + "SELECT COUNT(1)\n";
    query = query + "FROM YaoQiuInShiFa \n";
    query = query + String.format("WHERE ShiFa = %d\n", new Object[] { Integer.valueOf(this.panel.getShiFaId()) });
    query = query + String.format("AND [Name] = '%s'\n", new Object[] { "不打印" });
    // Each of the next three flags counts the YaoQiuInShiFa rows with the given name for this id.
    // Any count above zero sets the flag, so duplicate rows still read as one set flag.
    this.noPrint = Boolean.valueOf(this.panel.database.queryOneRow(query).getInteger(0).intValue() > 0);
    query = "\n";
    query = query + "SELECT COUNT(1)\n";
    query = query + "FROM YaoQiuInShiFa \n";
    query = query + String.format("WHERE ShiFa = %d\n", new Object[] { Integer.valueOf(this.panel.getShiFaId()) });
    query = query + String.format("AND [Name] = '%s'\n", new Object[] { "加快" });
    this.hurry = Boolean.valueOf(this.panel.database.queryOneRow(query).getInteger(0).intValue() > 0);
    query = "\n";
    query = query + "SELECT COUNT(1)\n";
    query = query + "FROM YaoQiuInShiFa \n";
    query = query + String.format("WHERE ShiFa = %d\n", new Object[] { Integer.valueOf(this.panel.getShiFaId()) });
    query = query + String.format("AND [Name] = '%s'\n", new Object[] { "叫起" });
    this.callUp = Boolean.valueOf(this.panel.database.queryOneRow(query).getInteger(0).intValue() > 0);
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    // The clear button is highlighted while any requirement is set, showing there is something to
    // clear, as in the parts and practice tabs
    if ((!this.hasIngredient.booleanValue()) && (!this.noPrint.booleanValue()) && (!this.hurry.booleanValue()) && (!this.callUp.booleanValue())) {
      this.panel.clearButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
    } else {
      this.panel.clearButton.setBackgrounds(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
    }
    if (this.hasIngredient.booleanValue()) {
      // handWriteButton follows hasIngredient, so it lights when the Renamed column is true.
      this.panel.handWriteButton.setBackgrounds(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
    } else {
      this.panel.handWriteButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
    }
    if (this.noPrint.booleanValue()) {
      this.panel.noPrintButton.setBackgrounds(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
    } else {
      this.panel.noPrintButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
    }
    if (this.hurry.booleanValue()) {
      this.panel.speedUpButton.setBackgrounds(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
    } else {
      this.panel.speedUpButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
    }
    if (this.callUp.booleanValue()) {
      this.panel.callButton.setBackgrounds(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
    } else {
      this.panel.callButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
    }
  }
}
