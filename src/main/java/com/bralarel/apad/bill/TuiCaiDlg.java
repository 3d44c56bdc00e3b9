/*
 * Shows a dialog for taking back part or all of one food row on a bill, with an amount, a reason
 * and a keypad. The caller must supply the food row and the owning bill dialog through the two
 * setters before the dialog starts. onStart fills the amount from the row and loads the reason
 * list on a background task. Tapping a reason stores it in curReason and reloads the list so the
 * checked mark moves. Confirm checks the amount, finds the bill ID and sends a "TC" request. On
 * success it closes and refreshes the bill dialog.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridBagLayout;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * 退菜单
 */
public class TuiCaiDlg extends PhoneDlgBase {

	private TextView tvTitle;
	private TextView tvAmount;
	private InputView edAmount;
	private LinearLayout reasonView;

	/**
	 * Set through setFoodView. It supplies the title, the starting amount, and the ID and unit
	 * sent on confirm.
	 */
	private BillMgrDlg.FoodRowInBillMgrDlg foodView;
	/**
	 * Set through setBillMgrDlg. It gives the table ID and bill name when confirming, and is
	 * refreshed after a successful request.
	 */
	private BillMgrDlg billMgrDlg;

	/**
	 * Reason sent with the request. It is reset to null on each start, then set to the first
	 * loaded name or to the last tapped one.
	 */
	private String curReason;

	// 构造函数
	public TuiCaiDlg(Context context) {
		super(context, 468, 481);
	}

	// 创建原因列表、键盘和按钮区
	private View crtBtnView() {
		// Created empty here and filled later by reflashReasonView once the reasons are loaded, so
		// the list appears after the query ends.
		reasonView = new LinearLayout(getContext());

		GridBagLayout gridLayout = new GridBagLayout();
		gridLayout.setOrientation(LinearLayout.VERTICAL);
		gridLayout.add(crtKeyboardView(), 200);
		gridLayout.addGlue(7);
		gridLayout.add(crtFuncView(), 48);

		LinearLayout leftView = new LinearLayout(getContext());
		gridLayout.doLayout(leftView);

		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.addGlue(20);
		layout.add(reasonView, 170);
		layout.addGlue(180);
		layout.add(leftView, 455);
		layout.addGlue(470);

		LinearLayout view = new LinearLayout(getContext());
		layout.doLayout(view);

		return view;
	}

	// 创建功能区按钮
	private View crtFuncView() {
		ImageButtonEx btnOk = new ImageButtonEx(getContext(), R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
		btnOk.setText(getStrVal("Comm.qd", "确定"));
		btnOk.setTextColor(Color.BLACK);
		btnOk.setTextSize(getComFontSize());
		btnOk.setOnClickListener(new Commit());

		ImageButtonEx btnCancel = new ImageButtonEx(getContext(), R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
		btnCancel.setText(getStrVal("Comm.qx", "取消"));
		btnCancel.setTextColor(Color.BLACK);
		btnCancel.setTextSize(getComFontSize());
		btnCancel.setOnClickListener(new Cancel());

		GridBagLayout gridLayout = new GridBagLayout();
		gridLayout.setOrientation(LinearLayout.HORIZONTAL);
		gridLayout.add(btnCancel, 66);
		gridLayout.addGlue(5);
		gridLayout.add(btnOk, 66);

		LinearLayout layout = new LinearLayout(getContext());
		gridLayout.doLayout(layout);

		return layout;
	}

	// 创建退菜数量输入区
	private View crtInputView() {
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		tvAmount = new ConvertingTextView(getContext());
		// The local variable and the field point to the same view, so onStart and Commit read the
		// value typed here.
		InputView edAmount = (this.edAmount = new InputView(getContext()));

		tvAmount.setText(getStrVal("TuiCaiDlg.tcsl", "退菜数量："));
		tvAmount.setTextColor(Color.BLACK);
		tvAmount.setTextSize(getComFontSize());
		tvAmount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		edAmount.setTextColor(Color.BLACK);
		edAmount.setTextSize(getComFontSize());

		ImageButtonEx selectBtn = new ImageButtonEx(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		selectBtn.setOnClickListener(new Select(edAmount));
		selectBtn.setTextSize(getComFontSize());
		selectBtn.setText(getStrVal("Comm.xz", "选中"));

		layout.addGlue(20);
		layout.add(tvAmount, 145);
		layout.add(edAmount, 365);
		layout.add(selectBtn, 455);
		layout.addGlue(470);

		LinearLayout view = new LinearLayout(getContext());
		layout.doLayout(view);

		return view;
	}

	// 创建数字键盘
	private View crtKeyboardView() {
		// Nine digits plus "0", "." and the backspace key below make 12 keys, which fill the 4 by
		// 3 grid exactly.
		List<String> list = new Vector<String>();
		for (int i = 0; i < 9; i++) {
			list.add(String.valueOf(1 + i));
		}
		list.add("0");
		list.add(".");

		GridLayoutEx layout = new GridLayoutEx(4, 3);

		for (String s : list) {
			ImageButtonEx btn = new ImageButtonEx(getContext(),R.drawable.adm_login_key_up,R.drawable.adm_login_key_down);
			btn.setOnClickListener(new DlgBase.KeyBorad(s));
			btn.setText(s);
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(FontSizeMgr.comSize);
			layout.add(btn);
		}

		ImageButtonEx keyBackspace = new ImageButtonEx(getContext(), R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
		keyBackspace.setOnClickListener(new DlgBase.BackKey());
		layout.add(keyBackspace);

		LinearLayout view = new LinearLayout(getContext());
		layout.doLayout(view);

		return view;
	}

	// 创建弹出框的标题
	private View crtTitleView() {
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(g_colorInTitle);
		return tvTitle;
	}

	// 创建整个弹出框内容区
	@Override
	public View crtContentView() {
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.add(crtTitleView(), 45);
		layout.addGlue(65);
		layout.add(crtInputView(), 125);
		layout.addGlue(135);
		layout.add(crtBtnView(), 465);
		layout.addGlue(480);

		LinearLayout view = new LinearLayout(getContext());
		view.setBackgroundResource(R.drawable.zengsong_dlg_bg);
		layout.doLayout(view);

		return view;
	}

	// 显示框显示
	@Override
	protected void onStart() {
		super.onStart();
		tvTitle.setText(foodView.name);
		// The whole quantity of the row is the starting amount. Selecting it before focusing lets
		// the first key press replace it.
		edAmount.setText(cvtDouble(foodView.sl.doubleValue()));
		edAmount.selectAll();
		edAmount.requestFocus();
		// 默认选中第一个退菜原因
		curReason = null;
		reflashReasonView();
	}

	// 加载退菜原因，列在确定按钮左边，可供点击选择
	private void reflashReasonView() {
		// The query runs in doInBackground and the buttons are built in onPostExecute, which runs
		// on the UI thread. If the query fails, the error is logged and an empty list is used, so
		// the list just shows no reasons.
		new AsyncTask<String, String, String>() {

			List<SpringEx.CursorEx> data;

			@Override
			protected String doInBackground(String... params) {
				String sql = "";
				sql += String.format("SELECT %s\n", getFiledByLan("TuiCaiYanYingName"));
				sql += "FROM TuiCaiYanYing\n";
				sql += "ORDER BY TuiCaiYanYingID ASC\n";
				try {
					data = executeSqlRetList(sql);
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					data = new Vector<SpringEx.CursorEx>();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				GridLayoutScroll layout = new GridLayoutScroll(5, 1);

				// The first name fills curReason only when no reason is chosen yet, so a tapped
				// reason survives the reload. If there are no rows, curReason stays null and null
				// is sent as the reason.
				for (SpringEx.CursorEx cursor : data) {
					String name = cursor.getString(0);
					if (curReason == null) {
						curReason = name;
					}
					ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_tbl_empty,
							R.drawable.tbl_mgr_tbl_empty);
					btn.setOnClickListener(new Reason(name));
					btn.setText(name);
					btn.setTextColor(Color.BLACK);
					btn.setTextSize(getComFontSize());
					// Only the button whose name equals curReason gets the checked image; all
					// others keep the empty one.
					if (name.equals(curReason)) {
						btn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
					}
					layout.add(btn);
				}
				layout.doLayout(reasonView);
			}
		}.execute("");
	}

	// 提交退菜请求
	private class Commit extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			BigDecimal d;
			try {
				// Parsing goes through Double first. For example, "2.5" becomes 2.5, while "" or
				// "abc" throws and shows the message. Negative values parse and are not rejected
				// here.
				d = BigDecimal.valueOf(Double.valueOf(edAmount.getText().toString()));
			} catch (Exception e) {
				showMsgDlg(getStrVal("Comm.qnsrzqdsl", "请您输入正确的数量，谢谢！"));
				edAmount.selectAll();
				edAmount.requestFocus();
				return;
			}

			// compareTo ignores scale, so "0", "0.0" and "0.00" are all refused as zero.
			if (d.compareTo(BigDecimal.ZERO) == 0) {
				showMsgDlg(getStrVal("TuiCaiDlg.slbnwl", "数量不能为零，请您重新输入，谢谢！"));
				edAmount.selectAll();
				edAmount.requestFocus();
				return;
			}

			String strBillID = getBillIDByName(billMgrDlg.getTblID(), billMgrDlg.getBillName());

			// A missing or empty bill ID means the table has no open bill under that name, so
			// nothing is sent.
			if (strBillID == null || strBillID.equals("")) {
				showMsgDlg(String.format(getStrVal("Comm.?wkt", "【%s】未开台"), billMgrDlg.getBillName()));
				return;
			}

			JSONObjectEx json = getJsonObject("TC");
			json.put("BillID", strBillID);
			json.put("FoodID", foodView.pid);
			json.put("Amount", d);
			json.put("Unit", foodView.dw);
			json.put("Reason", curReason);

			WSResponse response = sendMsg(json);
			// A null or unsuccessful response is reported as a network failure. A reply with any
			// code other than 1 shows its detail text. In both cases the dialog stays open.
			if (response != null && response.isSuccess()) {
				BaseResponse baseResponse = response.getBaseResponse();
				if (baseResponse.getCode() != 1) {
					showMsgDlg(baseResponse.getDetail());
					return;
				}
			} else {
				showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
				return;
			}
			// The dialog closes before the bill dialog refreshes, so the refreshed list reflects
			// the request just sent.
			dismiss();
			billMgrDlg.reflash();
		}
	}

	private class Cancel extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			dismiss();
		}
	}

	private class Select extends OnClickListenerEx {

		InputView et;

		public Select(InputView et) {
			this.et = et;
		}

		@Override
		public void onClickEx(View v) {
			// Selects the amount again so the next keypad input replaces it.
			et.selectAll();
			et.requestFocus();
		}

	}

	private class Reason extends OnClickListenerEx {

		private String name;

		public Reason(String name) {
			this.name = name;
		}

		@Override
		public void onClickEx(View v) {
			// The reason list is reloaded so the checked image moves to the tapped button.
			curReason = name;
			reflashReasonView();
		}
	}

	public void setBillMgrDlg(BillMgrDlg billMgrDlg) {
		this.billMgrDlg = billMgrDlg;
	}

	public void setFoodView(BillMgrDlg.FoodRowInBillMgrDlg foodView) {
		this.foodView = foodView;
	}

}
