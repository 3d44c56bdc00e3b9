/*
 * Saves the edited bill header. It first reads a global setting to learn whether the guest count
 * is mandatory, then sends the bill id, the food card text and the guest count as an "XGTT"
 * request. On success the dialog closes, a success message is shown and the callback reloads the
 * dishes. On failure the error is shown and the dialog stays open.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.print.ParamList;

final class ConfirmHeaderListener extends SingleClickListener {
    final ModifyBillHeaderDialog dialog;

    private ConfirmHeaderListener(ModifyBillHeaderDialog dialog) {
        super();
        this.dialog = dialog;
    }

    ConfirmHeaderListener(ModifyBillHeaderDialog dialog, byte b) {
        this(dialog);
    }

    @Override
    public final void handleClick(View view) {
        String sql = "";
        sql += "SELECT BoolVal\n";
        sql += "FROM QuanJuCanSHu\n";
        sql += "WHERE Name = 'NeedNumberOfPeople'\n";
        ParamList resultRow = this.dialog.queryCursor(sql);
        boolean needNumberOfPeople;
        // A missing row, or any value other than 1, means the guest count is optional.
        if (resultRow != null && resultRow.getInteger(0) == 1) {
            needNumberOfPeople = true;
        } else {
            needNumberOfPeople = false;
        }
        
        if (needNumberOfPeople && ModifyBillHeaderDialog.isEmpty(this.dialog.guestInput)) {
            this.dialog.showDefaultMessage(this.dialog.getPreference("Comm.qnsrrs", "请您输入人数，谢谢！"));
        } else {
            Integer numberOfPeople;
            try {
                // Any parse failure falls back to 1 guest, such as blank text when the count is
                // optional or "2.5" typed with the "." key.
                numberOfPeople = Integer.valueOf(this.dialog.guestInput.getText().toString());
            } catch (Exception e) {
                numberOfPeople = 1;
            }
            
            //向服务器发送修改单头请求的请求
            SafeJsonObject request = this.dialog.createRequest("XGTT");
            request.put("BillID", this.dialog.billId);
            // The card field's text goes in unchanged, so a blank card number is sent as entered.
            request.put("FoodCardId", this.dialog.cardInput.getText());
            request.put("PeopleNum", numberOfPeople);
            ServerResponse kaiTaiResponse = this.dialog.query(request);
            if (kaiTaiResponse ==null || !kaiTaiResponse.isSuccess()) {
                this.dialog.showDefaultMessage(this.dialog.getPreference("Comm.wlljsb", "网络连接失败！"));
            } else {
                JsonResult result = kaiTaiResponse.toJsonResult();
                if (result.getCode() != 1) {
                    this.dialog.showDefaultMessage(result.getDetail());
                } else {
                	this.dialog.dismiss();
                	this.dialog.showDefaultMessage(this.dialog.getPreference("XiuGaiDanTouDlg.xgdtcg", "修改单头成功！"));
                	this.dialog.callback.reloadDishes();
                }
            }
        }
    }
}
