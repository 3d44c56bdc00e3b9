/*
 * Submit handler for member registration. It requires a non-empty phone number, then builds a
 * ZZDC_HYZC request from the trimmed inputs plus the sex and member type chosen earlier. Only a
 * successful response with code 1 stores the returned member and card ids, shows a timed message,
 * dismisses the dialog and marks it ready. Every other outcome shows a message and leaves the
 * dialog open.
 */
package com.bralarel.apad.register;

import android.view.View;

import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.widget.SingleClickListener;

final class RegisterClickListener extends SingleClickListener {
    RegisterClickListener(MemberRegisterDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public final void handleClick(View view) {
	Boolean valid;
	// An empty phone field shows a prompt, moves focus there, and returns before any request is
	// built.
	if (MemberRegisterDialog.isEmpty(dialog.phoneInput)) {
	    dialog.showDefaultMessage(dialog.getPreference("LoginDlg.srmm", "\u8bf7\u60a8\u8f93\u5165\u53f0\u53f7\uff0c\u8c22\u8c22\uff01"));
	    dialog.phoneInput.requestFocus();
	    valid = false;
	} else {
	    valid = true;
	}
	if (!valid)
	    return;
	String memName = dialog.nameInput.getText().toString().trim();
	String mobile = dialog.phoneInput.getText().toString().trim();
	// The text from wechatInput is sent as cardOutID.
	String qq = dialog.wechatInput.getText().toString().trim();
	SafeJsonObject param = dialog.createRequest("ZZDC_HYZC");
	param.put("Phone", mobile);
	param.put("Pwd", "1000");
	param.put("memberName", memName);
	param.put("sex", dialog.sex);
	param.put("cardOutID", qq);
	param.put("memberTypeName", dialog.selectedItem);
	ServerResponse resp = dialog.query(param);
	// A null or failed response gets the fixed network message, and a code other than 1 shows the
	// server's detail text.
	if (resp == null || !resp.isSuccess()) {
	    dialog.showDefaultMessage("\u7F51\u7EDC\u4E2D\u65AD\uFF0C\u6CE8\u518C\u4E0D\u6210\u529F\uFF0C\u8BF7\u60A8\u7A0D\u540E\u91CD\u8BD5\uFF01");
	} else {
	    JsonResult json = resp.toJsonResult();
	    if (json.getCode() != 1) {
		dialog.showDefaultMessage(json.getDetail());
	    } else {
		dialog.setMemberId(json.getString("MemberId"));
		dialog.setCardNo(json.getString("CardId"));
		dialog.showTimedMessage("\u6CE8\u518C\u6210\u529F\uFF01\n\u9ED8\u8BA4\u5BC6\u7801\u4E3A1000",
			1000L);
		dialog.dismiss();
		dialog.setReady(true);
	    }
	}
    }

    final MemberRegisterDialog dialog;
}
