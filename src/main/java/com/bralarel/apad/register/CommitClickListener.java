/*
 * Handles the login dialog's confirm button by checking the account field and the chosen table,
 * sending a login request, then sending a second request that fetches the member's details. Both
 * requests go through the owning dialog's createRequest and query, and each reply is checked first
 * for a successful transport and then for code 1. Once login succeeds, the dialog closes with
 * result 1 even if the details fetch fails. On success the details are first shown in a
 * MessageDialog.
 */
package com.bralarel.apad.register;

import android.view.View;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.bill2.TableInfo;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;

final class CommitClickListener extends SingleClickListener {
    final MemberLoginDialog owner;

    private CommitClickListener(MemberLoginDialog owner) {
        this.owner = owner;
    }

    CommitClickListener(MemberLoginDialog owner, byte unused) {
        this(owner);
    }

    @Override
    public void handleClick(View view) {
        // An empty account stops here with a prompt and focus moved back to the account field; the
        // dialog stays open.
        if (MemberLoginDialog.isEmpty(owner.cardInput)) {
            owner.showDefaultMessage(owner.getPreference("MemberLogin.srzh", "请您输入账号，谢谢！"));
            owner.cardInput.requestFocus();
            return;
        }

        TableInfo dialog = MainActivity.getInstance().getDataHelper().getDataManager();
        // When no table is chosen the click ends silently.
        if (!dialog.chooseTable()) {
            return;
        }

        String billId = owner.findBillId(dialog.getSelectedTableId(), dialog.getSelectedBillName());
        // A blank bill id is reported as the table not being opened, naming the selected table.
        if (owner.isBlankText(billId)) {
            owner.showDefaultMessage(owner.getPreference("LoginDlg.ztwkt", String.format("桌台[%s]未开台，请先开台后登记会员。谢谢！", dialog.getSelectedBillName())));
            return;
        }

        SafeJsonObject jo = owner.createRequest("ZZDC_HYDL");
        jo.put("BillID", billId);
        jo.put("Phone", owner.cardInput.getText().toString());
        jo.put("Pwd", owner.passwordInput.getText().toString());

        ServerResponse table = owner.query(jo);
        // A missing or failed response leaves the dialog open so the user can retry.
        if (null == table || !table.isSuccess()) {
            owner.showDefaultMessage(owner.getPreference("Comm.wlljsb", "网络连接失败！"));
            return;
        }

        JsonResult json = table.toJsonResult();
        // Any code other than 1 shows the server's detail text and keeps the dialog open.
        if (1 != json.getCode()) {
            owner.showDefaultMessage(json.getDetail());
            return;
        }

        String phone = owner.cardInput.getText().toString();
        // 从网络取值
        SafeJsonObject jo2 = owner.createRequest("APAD_HYXXCX");
        jo2.put("BillID", billId);
        jo2.put("CardID", phone);

        ServerResponse table2 = owner.query(jo2);
        // From here login has already succeeded, so failures still close the dialog with result 1.
        if (null == table2 || !table2.isSuccess()) {
            owner.showDefaultMessage(owner.getPreference("Comm.wlljsb", "网络连接失败！"));
            owner.dismissWithResult(1);
            return;
        }

        JsonResult json2 = table2.toJsonResult();
        if (1 != json2.getCode()) {
            owner.showDefaultMessage(json2.getDetail());
            owner.dismissWithResult(1);
            return;
        }

        String mMemberName = json2.getString("MemberName");
        String mGender = json2.getString("Gender");
        json2.getDouble("AvailableIntegral");
        String mMemberTypeName = json2.getString("MemberTypeName");
        json2.getString("AccountBalance");
        json2.getString("Status");
        // Love falls back to an empty string when the field is null or absent.
        String love = json2.isNull("Love") || !json2.has("Love") ? "" : json2.getString("Love");
        JSONArray JCXFCP = json2.getJSONArray("JCXFCP");
        JSONArray SCXFCP = json2.getJSONArray("SCXFCP");

        String strMember = "";
        strMember += String.format("会员名称：%s\n", mMemberName);
        strMember += String.format("会员性别：%s\n", mGender);
        strMember += String.format("会员类型：%s\n", mMemberTypeName);
        strMember += String.format("会员喜好：%s\n", love);

        int count = JCXFCP.length();
        if (count > 0) {
            strMember += String.format("常点菜品：%s\n", "");
        }
        for (int i = 0; i < count; i++) {
            try {
                strMember += String.format("%s、%s\n", (i + 1), JCXFCP.get(i));
            } catch (JSONException e) {
                ErrorLogger.logError(e.getMessage());
            }
        }
        int bb = SCXFCP.length();
        if (bb > 0) {
            strMember += String.format("上次点菜：%s\n", "");
        }
        for (int i = 0; i < bb; i++) {
            try {
                strMember += String.format("%s、%s\n", (i + 1), SCXFCP.get(i));
            } catch (JSONException e) {
                ErrorLogger.logError(e.getMessage());
            }
        }
        // MessageDialog.show blocks in its own nested loop until the message is tapped, so the
        // login dialog closes only after the summary is dismissed.
        MessageDialog dlg1 = new MessageDialog(owner.getContext());
        dlg1.setMessage(strMember);
        dlg1.show();

        owner.dismissWithResult(1);
    }
}
