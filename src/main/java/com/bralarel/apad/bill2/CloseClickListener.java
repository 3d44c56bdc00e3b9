/*
 * Dismisses the TableInfo dialog it was built with when its view is clicked, through
 * SingleClickListener's handleClick.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

public class CloseClickListener
  extends SingleClickListener
{
  final TableInfo dialog;
  
  protected CloseClickListener(TableInfo paramTableInfo)
  {
    dialog = paramTableInfo;
  }
  
  @Override
  public void handleClick(View paramView)
  {
    dialog.dismiss();
  }
}
