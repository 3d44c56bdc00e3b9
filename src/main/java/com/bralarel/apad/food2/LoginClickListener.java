/*
 * Registers a member against the open bill of a chosen table when clicked. It runs the
 * registration dialog, asks for a table, looks up that table's bill and sends the bill id and card
 * number to the server. On success it hands control to the activity's checkUpdate. Each failing
 * step ends the flow, some with a message to the user.
 */
package com.bralarel.apad.food2;

import android.view.View;

import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.bill2.TableInfo;
import com.bralarel.apad.register.MemberRegisterDialog;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class LoginClickListener extends SingleClickListener
{
    final CoverView2 cover;

    private LoginClickListener(CoverView2 cover)
    {
        this.cover = cover;
    }

    LoginClickListener(CoverView2 cover, byte ignored)
    {
        this(cover);
    }

    @Override
    public final void handleClick(View view)
    {
		MemberRegisterDialog dialog = new MemberRegisterDialog(cover.getContext());
		dialog.show();
		// Nothing further happens unless the dialog reports it is ready once show returns.
		if (!dialog.isReady())
        {
            return;
        }

		TableInfo dialog2 = MainActivity.getInstance().getDataHelper().getDataManager();
		dialog2.getSelectedTableId();
		if (!dialog2.chooseTable())
        {
            return;
        }

        String BillID = dialog2.findBillId(dialog2.getSelectedTableId(), dialog2
		        .getSelectedBillName());
		// A null or blank bill id is reported as the table not being opened, and the member is not
		// registered.
		if ((BillID == null) || (BillID.trim().equals("")))
		{
            cover.showMessage(cover.lookupText("LoginDlg.ztwkt", String.format("桌台[%s]未开台，请先开台后登记会员。谢谢！", dialog2.getSelectedBillName())));
			return;
		}

		SafeJsonObject jsonObject = dialog2.createRequest("ZZDC_HYDL");
		jsonObject.put("BillID", BillID);
		jsonObject.put("Phone", dialog.getCardNo());
		jsonObject.put("Pwd", "1000");

		ServerResponse response = dialog2.query(jsonObject);
        if (response == null || !response.isSuccess())
		{
            cover.showMessage(cover.lookupText("Comm.wlljsb", "网络连接失败！"));
            return;
		}

		JsonResult jsonResult = response.toJsonResult();
		// Code 1 counts as success; any other code shows the server's detail text instead.
		if (jsonResult.getCode() != 1)
		{
            cover.showMessage(jsonResult.getDetail());
		}
		else
		{
			cover.activity.checkUpdate();
		}
    }
}
