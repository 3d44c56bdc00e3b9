/*
 * Checks the refund quantity typed into the dialog. If it is non-zero and the selected bill is
 * open, it sends a refund request built from the dialog's item, unit and chosen reason, and on
 * success closes the dialog and reloads the table's dishes. Every failure path shows a message
 * through the dialog and leaves it open. A bad or zero quantity also reselects the input so the
 * user can enter it again.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import java.math.BigDecimal;

final class ConfirmListener extends SingleClickListener {

    final RefundDialog dialog;

    ConfirmListener(RefundDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
        BigDecimal amount ;
        try {
            // Parsing goes through Double first, so text such as "2.5" becomes 2.5, while empty or
            // non-numeric text throws; the catch turns that into a message and returns before any
            // request is built.
            amount = BigDecimal.valueOf(Double.valueOf(dialog.quantityInput.getText().toString()));
        } catch(Exception e) {
            dialog.showDefaultMessage(dialog.getPreference("Comm.qnsrzqdsl", "请您输入正确的数量，谢谢！"));
            dialog.quantityInput.selectAll();
            dialog.quantityInput.requestFocus();
            return;
        }
        // compareTo is used rather than equals because BigDecimal.valueOf(0.0) has scale 1 and
        // would not equal BigDecimal.ZERO; this way "0", "0.0" and "0.00" are all caught here.
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            dialog.showDefaultMessage(dialog.getPreference("TuiCaiDlg.slbnwl", "数量不能为零，请您重新输入，谢谢！"));
            dialog.quantityInput.selectAll();
            dialog.quantityInput.requestFocus();
        } else {
            String billId = dialog.findBillId(dialog.target.getSelectedTableId(), dialog.target.getSelectedBillName());
            // A null or empty bill ID is treated as the bill not being open; the final else branch
            // puts the selected bill name into the %s of the message format.
            if(billId != null && !billId.equals("")) {
                SafeJsonObject request = dialog.createRequest("TC");
                request.put("BillID", billId);
                request.put("FoodID", dialog.item.itemId);
                request.put("Amount", amount);
                request.put("Unit", dialog.item.unit);
                request.put("Reason", dialog.reason);
                // query returns the server reply directly; a null reply or one that is not
                // successful is reported as a network failure.
                ServerResponse response = dialog.query(request);
                if(response != null && response.isSuccess()) {
                    JsonResult result = response.toJsonResult();
                    // Only code 1 counts as success: the dialog closes and the target reloads its
                    // dishes. Any other code shows the server's detail text and keeps the dialog
                    // open for another try.
                    if(result.getCode() != 1) {
                        dialog.showDefaultMessage(result.getDetail());
                    } else {
                        dialog.dismiss();
                        dialog.target.reloadDishes();
                    }
                } else {
                    dialog.showDefaultMessage(dialog.getPreference("Comm.wlljsb", "网络连接失败！"));
                }
            } else {
                String format = dialog.getPreference("Comm.?wkt", "【%s】未开台");
                dialog.showDefaultMessage(String.format(format, dialog.target.getSelectedBillName()));
            }
        }
    }
}
