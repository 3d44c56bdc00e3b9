/*
 * Places the current order. Without a staff id, it opens OrderDialog with the dialog as its
 * callback. Otherwise it makes sure a bill is selected, asks for confirmation and calls checkout.
 * On success it clears the foods stored under "CUR_BILL_NAME", applies two optional after-send
 * settings and reloads the dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.AppCache;

public class SendOrderClickListener
  extends SingleClickListener
{
  final TableInfo dialog;
  
  protected SendOrderClickListener(TableInfo paramTableInfo)
  {
    dialog = paramTableInfo;
  }
  
  @Override
  public void handleClick(View paramView)
  {
    if (TableInfo.getStaffId() == null)
    {
      OrderDialog orderDialog = new OrderDialog(dialog.getContext());
      orderDialog.setCallback(dialog);
      orderDialog.show();
      return;
    }
    if (TableInfo.getStaffId() == null)
    {
      dialog.showDefaultMessage(dialog.getPreference("Comm.qnxdl", "请您先登录，谢谢！"));
      return;
    }
    if (dialog.getSelectedBillName() == null) {
      // One chooseTable attempt is made when no bill is selected, and the check below repeats on
      // its outcome.
      dialog.chooseTable();
    }
    if (dialog.getSelectedBillName() == null)
    {
      dialog.showDefaultMessage(dialog.getPreference("BillMgrDlg.xztxx", "请您先选择餐台，谢谢！"));
      return;
    }
    String str = dialog.getPreference("BillMgrDlg.qdyxdm", "您确要下单吗？");
    if (!dialog.confirm(str)) {
      return;
    }
    String result = dialog.checkout(dialog.getSelectedTableId(), dialog.getSelectedBillName());
    // the success sentinel is compared by reference
    if (result != BaseDialog.SUCCESS_TEXT)
    {
      dialog.showDefaultMessage(result);
      return;
    }
    dialog.deleteFoodsByBill("CUR_BILL_NAME");
    if (dialog.getCachedBoolean("WLLogoutAfterSend", Boolean.valueOf(false))) {
      // With WLLogoutAfterSend on, nulling CUR_USER in AppCache logs the user out after sending.
      AppCache.getInstance().putString("CUR_USER", (String)null);
    }
    if (dialog.getCachedBoolean("WLCleanTblAfterSend", Boolean.valueOf(false)))
    {
      // With WLCleanTblAfterSend on, both the table id and the bill name are cleared before the
      // reload.
      dialog.setSelectedTableId(null);
      dialog.setSelectedBillName(null);
    }
    dialog.reloadDishes();
    // The success text stays visible for 1000 ms.
    dialog.showTimedMessage("下单成功！", 1000L);
  }
}
