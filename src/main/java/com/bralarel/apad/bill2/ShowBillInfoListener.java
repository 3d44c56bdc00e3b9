/*
 * Fetches the table's bills from the server with a CXWJZD request and opens ModifyBillHeaderDialog
 * for the bill whose BillName matches the parent's selection. Unlike the other menu actions, it
 * does not call findBillId; the ID, people count and card number all come from the response's
 * Bills array. Network or server failures show a message and stop. When no match is found, the
 * not-opened message appears and the menu stays open.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShowBillInfoListener extends SingleClickListener {
    final FuncMenuDialog owner;

    ShowBillInfoListener(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {
        // 提交服务器
        SafeJsonObject json1 = owner.createRequest("CXWJZD");
        json1.put("TblID", owner.parent.getSelectedTableId());

        ServerResponse response1 = owner.query(json1);
        if (response1 == null || !response1.isSuccess()) {
            owner.showDefaultMessage(owner.getPreference("Comm.wlljsb", "网络连接失败！"));
            return;
        }

        JsonResult result1 = response1.toJsonResult();
        if (result1.getCode() != 1) {
            owner.showDefaultMessage(result1.getDetail());
            return;
        }

        JSONArray array = result1.getJSONArray("Bills");
        String billId = null;
        Integer peopleCount = null;
        String cardNo = null;
        // The loop stops at the first matching name. A JSONException on one entry is logged, and
        // the scan continues with the next entry.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject bill = array.getJSONObject(i);
                if (bill.getString("BillName").equals(owner.parent.getSelectedBillName())) {
                    billId = bill.getString("BillID");
                    peopleCount = bill.getInt("RenShu");
                    cardNo = bill.getString("ShiPingKaHao");
                    break;
                }
            } catch (JSONException ex) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
            }
        }

        if (billId == null || billId.equals("")) {
            owner.showDefaultMessage(String.format(owner.getPreference("Comm.?wkt", "【%s】未开台"), owner.parent.getSelectedBillName()));
        } else {
            // These defaults apply when an exception hits a matching entry after BillID was read.
            // For example, a missing RenShu leaves peopleCount null, so 1 is used and cardNo
            // becomes empty.
            if (peopleCount == null)
                peopleCount = 1;
            if (cardNo == null)
                cardNo = "";

            // The menu closes only on the success path, just before the header dialog opens.
            owner.dismiss();

            ModifyBillHeaderDialog dlg = new ModifyBillHeaderDialog(owner.getContext());
            dlg.setBillId(billId);
            dlg.setPeopleCount(peopleCount);
            dlg.setCardNo(cardNo);
            dlg.setCallback(owner.parent);
            dlg.show();
        }
    }
}
