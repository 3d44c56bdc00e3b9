/*
 * Looks up, off the UI thread, the settlement status of the bill selected in the owning
 * FuncMenuDialog, and turns that dialog's checkout button into a cancel-settlement button once a
 * nonzero status is found. doInBackground runs the server query and stores the matching bill's
 * status in billStatus. onPostExecute then reads that field on the UI thread to decide whether to
 * relabel the button.
 */
package com.bralarel.apad.bill2;

import android.os.AsyncTask;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询账单结算状态，已结算时改为撤销结算
 **/

final class BillStatusTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object[] objects) {
        return loadBillStatus();
    }

    /**
     * Returns null in every case; the result travels through billStatus instead. A null or failed
     * response, a result code other than 1, or no bill whose BillName matches the selected name
     * all leave billStatus at 0, and the button keeps its checkout role.
     */
    private String loadBillStatus() {
        SafeJsonObject request = owner.createRequest("CXWJZD");
        request.put("TblID", owner.parent.getSelectedTableId());
        ServerResponse response = owner.query(request);

        if (response != null && response.isSuccess()) {
            JsonResult result = response.toJsonResult();
            if (result.getCode() == 1) {
                JSONArray bills = result.getJSONArray("Bills");
                for (int i = 0; i < bills.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = bills.getJSONObject(i);
                        if (jsonObject.getString("BillName").equals(owner.parent.getSelectedBillName())) {
                            billStatus = jsonObject.getInt("Status");
                            break;
                        }
                    } catch (JSONException e) {
                        ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        if(billStatus!=0){
            owner.checkoutButton.setText(owner.getPreference("BillFuncDlg.cxjs", "撤销结算"));
            owner.checkoutButton.setOnClickListener(new CancelSettlementListener(owner));
        }
    }

    int billStatus = 0;
    private final FuncMenuDialog owner;

    BillStatusTask(FuncMenuDialog owner) {
        this.owner = owner;
    }
}
