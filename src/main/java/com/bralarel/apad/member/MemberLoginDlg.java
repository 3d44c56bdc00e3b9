/*
 * Shows a member login dialog with a title, card-number and password fields, an on-screen keypad
 * and confirm/cancel buttons. On confirm it checks the current table's bill and sends a login
 * request with the bill ID, card number and password. On success it queries the member's details
 * and shows them in a separate dialog. showDialog blocks the caller by running a nested message
 * loop on the current thread. endDialog stores the result and posts a message whose handler
 * throws, which ends that loop so showDialog can return the result.
 */
package com.bralarel.apad.member;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.bill.BillMgrDlg;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.StrResMgr;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class MemberLoginDlg extends DlgBase
{
	/**
	 * Result codes stored by endDialog and returned by showDialog: CANCEL is 0 and OK is 1.
	 */
	public static class DialogResult
	{
		public static final int CANCEL = 0; // 取消
		public static final int OK = CANCEL + 1; // 确定
	}

	private class Cancel extends OnClickListenerEx
	{
		@Override
		public void onClickEx(View v)
		{
			endDialog(DialogResult.CANCEL);
		}
	}

	private class Commit extends OnClickListenerEx
	{
		/**
		 * Sends the APAD_HYXXCX query and formats the reply as one multi-line text for
		 * MemberInfoDlg. Returns early with a message dialog on a network failure or a reply code
		 * other than 1.
		 */
		private void showMemberInfo(String billID, String cardID)
		{
			JSONObjectEx json = getJsonObject("APAD_HYXXCX");
			json.put("BillID", billID);
			json.put("CardID", cardID);
			WSResponse res = sendMsg(json);
			if (res == null || !res.isSuccess())
			{
				showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
				return;
			}

			BaseResponse bRes = res.getBaseResponse();
			if (bRes.getCode() != 1)
			{
				showMsgDlg(bRes.getDetail());
				return;
			}

			String memName = bRes.getString("MemberName");
			String gender = bRes.getString("Gender");
			bRes.getDouble("AvailableIntegral");
			String memType = bRes.getString("MemberTypeName");
			bRes.getString("AccountBalance");
			bRes.getString("Status");
			// Love becomes "" when the field is null or absent, so the preference line never shows
			// a missing value.
			String love = (bRes.isNull("Love")) ? "" : (bRes.has("Love")) ? bRes
					.getString("Love") : "";
			JSONArray jcxfcp = bRes.getJSONArray("JCXFCP");
			JSONArray scxfcp = bRes.getJSONArray("SCXFCP");

			String tips = "";
			tips += String.format("会员名称：%s\n", memName);
			tips += String.format("会员性别：%s\n", gender);
			tips += String.format("会员类型：%s\n", memType);
			tips += String.format("会员喜好：%s\n", love);

			int jcxfcpCnt = jcxfcp.length();
			// A heading is added only when the list has items. The items are numbered from 1. Two
			// frequent dishes A and B give "常点菜品：\n1、A\n2、B\n".
			if (jcxfcpCnt > 0)
				tips += String.format("常点菜品：%s\n", "");
			for (int i = 0; i < jcxfcpCnt; i++)
			{
				try
				{
					// A failed read of one item is logged and skipped, so the rest of the list is
					// still added.
					tips += String.format("%s、%s\n", i + 1, jcxfcp.get(i));
				}
				catch (JSONException e)
				{
					ErrorLogger.logError(e.getMessage());
				}
			}

			int scxfcpCnt = scxfcp.length();
			if (scxfcpCnt > 0)
				tips += String.format("上次点菜：%s\n", "");
			for (int i = 0; i < scxfcpCnt; i++)
			{
				try
				{
					tips += String.format("%s、%s\n", i + 1, scxfcp.get(i));
				}
				catch (JSONException e)
				{
					ErrorLogger.logError(e.getMessage());
				}
			}

			MemberInfoDlg dlg = new MemberInfoDlg(getContext());
			dlg.setTips(tips);
			dlg.show();
		}

		@Override
		public void onClickEx(View v)
		{
			// Order matters: the account check comes first, then the table switch through the bill
			// dialog, then the bill lookup. The request is sent only if all three pass.
			if (isEmpty(etUsr))
			{
				showMsgDlg(getStrVal("MemberLogin.srzh", "请您输入账号，谢谢！"));
				etUsr.requestFocus();
				return;
			}

			final BillMgrDlg bmDlg = MainActivity.getInstance().getFoodDlg().getBillDlg();
			// If changeTbl returns false, nothing is shown and the dialog stays open.
			if (!bmDlg.changeTbl())
				return;

			String tblID = bmDlg.getTblID();
			String curBillName = bmDlg.getBillName();

			// 获取账单ID
			String billID = getBillIDByName(tblID, curBillName);
			if (isNullStr(billID))
			{
				String tips = String.format("桌台[%s]未开台，请先开台后登记会员。谢谢！", curBillName);
				showMsgDlg(getStrVal("LoginDlg.ztwkt", tips));
				return;
			}

			// The login request sends the bill ID, the card number as Phone and the raw password.
			// Any reply code other than 1 shows the server's detail text and keeps the dialog
			// open.
			JSONObjectEx json = getJsonObject("ZZDC_HYDL");
			json.put("BillID", billID);
			json.put("Phone", etUsr.getText().toString());
			json.put("Pwd", etPwd.getText().toString());
			WSResponse res = sendMsg(json);
			if (res == null || !res.isSuccess())
			{
				showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
				return;
			}

			BaseResponse bRes = res.getBaseResponse();
			if (bRes.getCode() != 1)
			{
				showMsgDlg(bRes.getDetail());
				return;
			}

			// 调用查询会员信息接口并展示
			showMemberInfo(billID, etUsr.getText().toString());

			endDialog(DialogResult.OK);
		}
	}

	/**
	 * Public and mutable colour applied to the title text when it is built.
	 */
	public static int g_colorInTitle = Color.rgb(0x68, 0x4c, 0x24);

	/**
	 * Reset to CANCEL by showDialog, so closing without a button press reports CANCEL.
	 */
	int dialogResult;

	/**
	 * Null until showDialog runs; until then endDialog only dismisses and stores the result.
	 */
	Handler mHandler;

	private EditText etPwd;

	private EditText etUsr;

	private TextView tvPwd;

	private TextView tvTitle;

	private TextView tvUsr;

	public MemberLoginDlg(final Context context)
	{
		// The 674 height matches the title plus the centre area built in crtContentView.
		super(context, 600, 674);
	}

	/**
	 * Builds a vertical column whose offsets are running totals: inputs end at 230, keypad at 585,
	 * a gap to 615, buttons to 700 and a gap to 735. That column is then placed horizontally
	 * between 70 and 410, with a gap to 480.
	 */
	private View crtCenterView()
	{
		AbsoluteLayoutEx aLayout = new AbsoluteLayoutEx();
		LinearLayout llInput;
		int frmHeight = 0;

		aLayout.setOrientation(LinearLayout.VERTICAL);

		// 登录信息
		frmHeight += 230;
		// The 230 slot equals the total height laid out inside crtInputView.
		aLayout.add(crtInputView(), frmHeight);

		// 小键盘
		frmHeight += 355;
		aLayout.add(crtKeyboardView(), frmHeight);
		aLayout.addGlue(frmHeight += 30);

		// 底部功能按钮
		frmHeight += 85;
		aLayout.add(crtFuncBtnView(), frmHeight);

		frmHeight += 35;
		aLayout.addGlue(frmHeight);

		llInput = new LinearLayout(getContext());
		aLayout.doLayout(llInput);

		// The same layout helper is reused after doLayout, now horizontal, to wrap the column with
		// side gaps.
		aLayout.setOrientation(LinearLayout.HORIZONTAL);
		aLayout.addGlue(70);
		aLayout.add(llInput, 410);
		aLayout.addGlue(480);

		llInput = new LinearLayout(getContext());
		aLayout.doLayout(llInput);
		return llInput;
	}

	/**
	 * 创建功能按钮视图
	 */
	private View crtFuncBtnView()
	{
		ImageButtonEx btn = new ImageButtonEx(getContext(),
				R.drawable.adm_login_commit_up, R.drawable.adm_login_commit_down);
		btn.setOnClickListener(new Commit());
		btn.setText(getStrVal("Comm.qd", "确定"));
		btn.setTextSize(getComFontSize());

		ImageButtonEx btnCancel = new ImageButtonEx(getContext(),
				R.drawable.adm_login_cancel_up, R.drawable.adm_login_cancel_down);
		btnCancel.setOnClickListener(new Cancel());
		btnCancel.setText(getStrVal("Comm.qx", "取消"));
		btnCancel.setTextSize(getComFontSize());

		AbsoluteLayoutEx aLayout = new AbsoluteLayoutEx();
		// The horizontal offsets are cumulative: cancel ends at 125, a gap follows to 210 and
		// confirm ends at 340.
		int w = 0;

		w += 85;
		w += 40;
		aLayout.add(btnCancel, w);

		w += 85;
		aLayout.addGlue(w);

		w += 85;
		w += 45;
		aLayout.add(btn, w);

		LinearLayout llBtn = new LinearLayout(getContext());
		aLayout.doLayout(llBtn);
		return llBtn;
	}

	/**
	 * 创建登录信息视图
	 */
	private View crtInputView()
	{
		final int colorInputTitle = Color.BLACK;
		LinearLayout llUsr;
		LinearLayout llPwd;
		LinearLayout llInput;
		AbsoluteLayoutEx aLayout;
		int frmHeight = 0;

		// Each row uses offsets 90 for the label and 90 + 250 = 340 for the field. The helper is
		// reused for the second row after doLayout.
		aLayout = new AbsoluteLayoutEx();
		aLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 用户名输入框
		tvUsr = new ConvertingTextView(getContext());
		etUsr = new InputView(getContext());

		tvUsr.setText(getStrVal("LoginDlg.zh", "卡号："));
		tvUsr.setTextSize(getComFontSize());
		tvUsr.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvUsr.setTextColor(colorInputTitle);
		etUsr.setTextSize(getComFontSize());
		etUsr.setBackgroundResource(R.drawable.adm_login_pwd);
		etUsr.setGravity(Gravity.LEFT | Gravity.BOTTOM);

		llUsr = new LinearLayout(getContext());
		aLayout.add(tvUsr, 90);
		aLayout.add(etUsr, 90 + 250);
		aLayout.doLayout(llUsr);

		// 密码输入框
		tvPwd = new ConvertingTextView(getContext());
		etPwd = new InputView(getContext());

		tvPwd.setText(getStrVal("Comm.mm", "密码："));
		tvPwd.setTextSize(getComFontSize());
		tvPwd.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvPwd.setTextColor(colorInputTitle);
		etPwd.setTextSize(getComFontSize());
		etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		etPwd.setBackgroundResource(R.drawable.adm_login_pwd);
		etPwd.setGravity(Gravity.LEFT | Gravity.BOTTOM);

		llPwd = new LinearLayout(getContext());
		aLayout.add(tvPwd, 90);
		aLayout.add(etPwd, 90 + 250);
		aLayout.doLayout(llPwd);

		// The vertical stack is gap 55, user row to 120, gap to 140, password row to 205 and gap
		// to 230.
		aLayout.setOrientation(LinearLayout.VERTICAL);
		frmHeight += 55;
		aLayout.addGlue(frmHeight);
		frmHeight += 65;
		aLayout.add(llUsr, frmHeight);
		frmHeight += 20;
		aLayout.addGlue(frmHeight);
		frmHeight += 65;
		aLayout.add(llPwd, frmHeight);
		frmHeight += 25;
		aLayout.addGlue(frmHeight);

		llInput = new LinearLayout(getContext());
		aLayout.doLayout(llInput);
		return llInput;
	}

	/**
	 * 创建键盘视图
	 */
	private View crtKeyboardView()
	{
		// Eleven keys ("1" to "9", "0", "00") plus the backspace button fill the twelve cells of
		// the 4-by-3 grid.
		List<String> btnKeyArr = new Vector<String>();
		for (int i = 1; i <= 9; i++)
			btnKeyArr.add(String.valueOf(i));
		btnKeyArr.add("0");
		btnKeyArr.add("00");

		GridLayoutEx glLayout = new GridLayoutEx(4, 3);

		for (String key : btnKeyArr)
		{
			ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.adm_login_key_up,
					R.drawable.adm_login_key_down);

			// Each key's listener is built with that key's own text.
			btn.setOnClickListener(new KeyBorad(key));
			btn.setText(key);
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(FontSizeMgr.comSize);
			glLayout.add(btn);
		}

		ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.adm_login_x_key_up,
				R.drawable.adm_login_x_key_down);
		btn.setOnClickListener(new BackKey());
		glLayout.add(btn);

		LinearLayout ln = new LinearLayout(getContext());
		glLayout.doLayout(ln);
		return ln;
	}

	/**
	 * 创建标题视图
	 */
	private View crtTitleView()
	{
		tvTitle = new ConvertingTextView(getContext());

		tvTitle.setText(getStrVal("MemberLoginDlg.hyxfdl", "会员消费登录"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(g_colorInTitle);
		return tvTitle;
	}

	@Override
	public View crtContentView()
	{
		AbsoluteLayoutEx aLayout = new AbsoluteLayoutEx();
		LinearLayout llItem;
		final int titleFrmHeight = 70;
		final int footFrmHeight = 0;
		// The centre height is 420 + 34 + 220 = 674. Minus the 70-pixel title and a zero footer,
		// the centre view spans 604, so the title ends at 70 and the centre ends at 674.
		final int centerFrmHeight = 420 + 34 + 220;
		final int listFrmHeight = centerFrmHeight - titleFrmHeight - footFrmHeight;
		int frmHeight = 0;

		aLayout.setOrientation(LinearLayout.VERTICAL);

		frmHeight += titleFrmHeight;
		aLayout.add(crtTitleView(), frmHeight);
		frmHeight += listFrmHeight;
		aLayout.add(crtCenterView(), frmHeight);

		llItem = new LinearLayout(getContext());
		llItem.setBackgroundResource(R.drawable.sys_setting_bg);
		aLayout.doLayout(llItem);
		return llItem;
	}

	/**
	 * 结束对话框
	 */
	public void endDialog(int dialogResult)
	{
		// The result is set before the message is posted, because the handler ends showDialog's
		// loop and showDialog then reads dialogResult.
		dismiss();
		setDialogResult(dialogResult);
		if (mHandler != null)
			mHandler.sendMessage(mHandler.obtainMessage());
	}

	/**
	 * 获得对话框返回结果
	 */
	public int getDialogResult()
	{
		return dialogResult;
	}

	@Override
	public String getStrVal(String key, String defVal)
	{
		// Looks up the text by key through StrResMgr, passing the built-in text as the default.
		return StrResMgr.getInstance(getContext()).getStrVal(key, defVal);
	}

	/**
	 * 判断字符串是否为空
	 */
	@Override
	public Boolean isNullStr(String str)
	{
		// True for null, "" or whitespace-only text; for example, "  " trims to "" and counts as
		// empty.
		return !(str != null && !"".equals(str.trim()));
	}

	/**
	 * 设置对话框返回结果
	 */
	public void setDialogResult(int dialogResult)
	{
		this.dialogResult = dialogResult;
	}

	public int showDialog()
	{
		// Defaults to CANCEL so any exit without a button reports cancel.
		dialogResult = DialogResult.CANCEL;

		// 结束对话框时抛出异常以跳出下面的消息循环
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message mesg)
			{
				// Throwing here is the only way out of the nested Looper.loop below. The exception
				// is caught there and discarded.
				throw new RuntimeException();
			}
		};

		// show() returns at once. The nested loop that follows keeps handling UI events, so the
		// buttons still work while this call blocks.
		super.show();

		try
		{
			Looper.getMainLooper();
			Looper.loop();
		}
		catch (RuntimeException e2)
		{
		}
		// Holds the value stored by endDialog, or CANCEL if endDialog was never called.
		return dialogResult;
	}
}
