/*
 * Checks the gift amount typed into a gift dialog and, if it is valid, sends a gift request for
 * that dialog's dish on the currently selected bill. Input errors keep the dialog open, with the
 * field reselected for retyping. Server errors show a message, and success closes the dialog and
 * has the callback reload the dishes. The dialog's food and callback must be set before the click.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import java.math.BigDecimal;

final class ConfirmGiftListener extends SingleClickListener {
    final GiftDialog dialog;

    private ConfirmGiftListener(GiftDialog dialog) {
        super();
        this.dialog = dialog;
    }

    ConfirmGiftListener(GiftDialog dialog, byte b) {
        this(dialog);
    }

    //校验并提交菜品赠送数量
    @Override
    public final void handleClick(View view) {
        BigDecimal amount;
        try {
            // Parsing goes through Double, so empty text or a lone "." throws and lands in the
            // catch, while "2.5" becomes 2.5.
            amount = BigDecimal.valueOf(Double.valueOf(this.dialog.amountInput.getText().toString()));
        } catch (Exception e) {
            this.dialog.showDefaultMessage(dialog.getPreference("ZengSongDlg.qnlrzqdzssl", "请您输入正确的赠送数量，谢谢！"));
            this.dialog.amountInput.selectAll();
            this.dialog.amountInput.requestFocus();
            return;
        }
    
        // compareTo ignores scale, so a typed "0" or "0.00" (which BigDecimal.valueOf turns into
        // 0.0) is rejected here; equals against ZERO would let 0.0 through.
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
        	//赠送数量不能为零，请您重新输入，谢谢！
        	this.dialog.showDefaultMessage(dialog.getPreference("ZengSongDlg.zsslbnwl", "赠送数量不能为零，请您重新输入，谢谢！"));
            this.dialog.amountInput.selectAll();
            this.dialog.amountInput.requestFocus();
        } else {
            String billId = this.dialog.findBillId(this.dialog.callback.getSelectedTableId(), this.dialog.callback.getSelectedBillName());
            //判断台位是否已开台
            if (billId == null || billId.equals("")) {
                this.dialog.showDefaultMessage(String.format(this.dialog.getPreference("Comm.?wkt","【%s】未开台"), this.dialog.callback.getSelectedBillName()));
            } else {
                //向服务器发送菜品赠送的请求
                SafeJsonObject request = this.dialog.createRequest("ZSCP");
                request.put("BillID", billId);
                request.put("FoodID", this.dialog.food.itemId);
                request.put("Amount", amount);
                request.put("Unit", this.dialog.food.unit);
                // The client's current time in milliseconds is sent with each gift request.
                request.put("TimeSign", Long.valueOf(System.currentTimeMillis()));
                ServerResponse response = this.dialog.query(request);
                if (response ==null || !response.isSuccess()) {
                    this.dialog.showDefaultMessage(this.dialog.getPreference("Comm.wlljsb", "网络连接失败！"));
                } else {
                    JsonResult result = response.toJsonResult();
                    // Any code other than 1 is a server-side refusal, and its detail text is shown
                    // as is.
                    if (result.getCode() != 1) {
                        this.dialog.showDefaultMessage(result.getDetail());
                    } else {
                        this.dialog.dismiss();
                        this.dialog.callback.reloadDishes();
                    }
                }
            }
        }
    }
}
