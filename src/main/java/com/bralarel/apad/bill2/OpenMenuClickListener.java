/*
 * Opens FuncMenuDialog for the TableInfo dialog only after two checks in order: a logged-in staff
 * id, then a selected bill name. Each failed check shows its preference message and stops.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class OpenMenuClickListener
  extends SingleClickListener
{
  final TableInfo dialog;
  
  OpenMenuClickListener(TableInfo paramTableInfo)
  {
    dialog = paramTableInfo;
  }
  
  /**
   * The byte argument is ignored here.
   */
  OpenMenuClickListener(TableInfo paramTableInfo, byte paramByte)
  {
    this(paramTableInfo);
  }
  
  @Override
  public final void handleClick(View paramView)
  {
    if (TableInfo.getStaffId() == null)
    {
      dialog.showDefaultMessage(dialog.getPreference("Comm.qnxdl", "请您先登录，谢谢！"));
      return;
    }
    if (dialog.getSelectedBillName() == null)
    {
      dialog.showDefaultMessage(dialog.getPreference("BillMgrDlg.xztxx", "请您先选择餐台，谢谢！"));
      return;
    }
    FuncMenuDialog menuDialog = new FuncMenuDialog(dialog.getContext());
    menuDialog.setParent(dialog);
    menuDialog.show();
  }
}
