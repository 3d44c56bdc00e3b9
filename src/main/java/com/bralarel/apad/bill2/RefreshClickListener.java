/*
 * On click, asks the dialog to choose a table and reloads its dishes only when chooseTable returns
 * true.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class RefreshClickListener
  extends SingleClickListener
{
  final TableInfo dialog;
  
  RefreshClickListener(TableInfo paramTableInfo)
  {
    dialog = paramTableInfo;
  }
  
  RefreshClickListener(TableInfo paramTableInfo, byte paramByte)
  {
    this(paramTableInfo);
  }
  
  @Override
  public final void handleClick(View paramView)
  {
    if (dialog.chooseTable()) {
      dialog.reloadDishes();
    }
  }
}
