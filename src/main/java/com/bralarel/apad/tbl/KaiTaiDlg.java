/*
 * Collects the PeopleNum and FoodCardId values for the table given through setTblID and
 * setTblName, and submits them as a "KT" message. crtContentView stacks a title, two input rows,
 * and a row holding a numeric keypad beside commit and cancel buttons. onStart later copies
 * tblName into the title, so the setters should run before show. show blocks its caller in a
 * nested message loop that ends when dismiss posts to mHandler. Commit may require a people count
 * depending on a global parameter, sends the request, and dismisses only when the reply code is 1.
 */
package com.bralarel.apad.tbl;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;

import java.util.List;
import java.util.Vector;

public class KaiTaiDlg extends PhoneDlgBase {

	/**
	 * Created by crtTitleView and filled from tblName in onStart, so the content view must exist
	 * before the dialog starts.
	 */
	private TextView tvTitle;
	private TextView tvPeopleNum;
	/**
	 * Read by Commit; text that does not parse as an integer is sent as 1.
	 */
	private InputView edPeopleNum;
	private TextView tvCardID;
	/**
	 * Its text is sent to the server as FoodCardId without parsing.
	 */
	private InputView edCardID;
	/**
	 * Created afresh on each show() and used by dismiss() to end the nested loop that show() runs.
	 */
	private Handler mHandler;

	/**
	 * Both default to empty, so an unset tblName leaves the title blank and an unset tblID is sent
	 * as an empty TblID.
	 */
	private String tblID = "";
	private String tblName = "";

	public KaiTaiDlg(Context context) {
		super(context, 468, 481);
	}

	private View crtBtnView() {
		// The keypad and the commit/cancel column sit side by side in one row, with glue gaps
		// before, between and after them.
		AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
		abs.addGlue(20);
		abs.add(crtKeyboardView(), 355);
		abs.addGlue(360);
		abs.add(crtFuncView(), 455);
		abs.addGlue(470);

		LinearLayout ln = new LinearLayout(getContext());
		abs.doLayout(ln);
		return ln;
	}

	private View crtFuncView() {

		ImageButtonEx btnCommit = new ImageButtonEx(getContext(),
				R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
		btnCommit.setText(getStrVal("Comm.q|d", "确\n定"));
		btnCommit.setTextColor(Color.BLACK);
		btnCommit.setTextSize(getComFontSize());
		btnCommit.setOnClickListener(new Commit());

		ImageButtonEx btnCancel = new ImageButtonEx(getContext(),
				R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
		btnCancel.setText(getStrVal("Comm.q|x", "取\n消"));
		btnCancel.setTextColor(Color.BLACK);
		btnCancel.setTextSize(getComFontSize());
		btnCancel.setOnClickListener(new Cancel());

		AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
		// Vertical stack: commit on top, then a gap, then cancel.
		abs.setOrientation(LinearLayout.VERTICAL);
		abs.add(btnCommit, 110);
		abs.addGlue(120);
		abs.add(btnCancel, 245);

		LinearLayout ln = new LinearLayout(getContext());
		abs.doLayout(ln);

		return ln;
	}

	private View crtInputView() {
		AbsoluteLayoutEx abs;
		abs = new AbsoluteLayoutEx();
		abs.setOrientation(LinearLayout.HORIZONTAL);
		// Builds the first row, then the second with the same abs object, then switches it to
		// vertical to stack the two finished rows.
		tvPeopleNum = new ConvertingTextView(getContext());
		edPeopleNum = new InputView(getContext());
		tvPeopleNum.setText(getStrVal("Comm.ycrs", "用餐人数："));
		tvPeopleNum.setTextColor(Color.BLACK);
		tvPeopleNum.setTextSize(getComFontSize());
		tvPeopleNum.setGravity(Gravity.RIGHT | Gravity.CENTER);
		edPeopleNum.setTextColor(Color.BLACK);
		edPeopleNum.setTextSize(getComFontSize());
		ImageButtonEx btnSelect = new ImageButtonEx(getContext(),
				R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		// Each select button is bound to its own field, so it acts only on that row's input.
		btnSelect.setOnClickListener(new Select(edPeopleNum));
		btnSelect.setTextSize(getComFontSize());
		btnSelect.setText(getStrVal("Comm.xz", "选中"));
		abs.addGlue(20);
		abs.add(tvPeopleNum, 145);
		abs.add(edPeopleNum, 365);
		abs.add(btnSelect, 455);
		abs.addGlue(470);
		LinearLayout lnTopRow = new LinearLayout(getContext());
		abs.doLayout(lnTopRow);

		tvCardID = new ConvertingTextView(getContext());
		edCardID = new InputView(getContext());
		tvCardID.setText(getStrVal("Comm.spkh", "食品卡号："));
		tvCardID.setTextColor(Color.BLACK);
		tvCardID.setTextSize(getComFontSize());
		tvCardID.setGravity(Gravity.RIGHT | Gravity.CENTER);
		edCardID.setTextColor(Color.BLACK);
		edCardID.setTextSize(getComFontSize());
		ImageButtonEx btnSelect1 = new ImageButtonEx(getContext(),
				R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		btnSelect1.setOnClickListener(new Select(edCardID));
		btnSelect1.setTextSize(getComFontSize());
		btnSelect1.setText(getStrVal("Comm.xz", "选中"));
		abs.addGlue(20);
		abs.add(tvCardID, 145);
		abs.add(edCardID, 365);
		abs.add(btnSelect1, 455);
		abs.addGlue(470);
		LinearLayout lnBottomRow = new LinearLayout(getContext());
		abs.doLayout(lnBottomRow);

		// The orientation changes only after both rows have been laid out into their own
		// LinearLayouts.
		abs.setOrientation(LinearLayout.VERTICAL);
		abs.add(lnTopRow, 60);
		abs.addGlue(75);
		abs.add(lnBottomRow, 130);

		LinearLayout layout = new LinearLayout(getContext());
		abs.doLayout(layout);
		return layout;
	}

	/**
	 * Selects all text in the bound field and then gives it focus, so that field becomes the
	 * focused input with its current contents selected.
	 */
	private class Select extends OnClickListenerEx {
		InputView et;

		public Select(InputView et) {
			this.et = et;
		}

		@Override
		public void onClickEx(View v) {
			et.selectAll();
			et.requestFocus();

		}
	}

	private View crtKeyboardView() {
		List<String> lstKey = new Vector<String>();
		// Eleven keys: the digits 1 to 9, then 0 and a decimal point; with the back key added
		// below they fill the twelve cells of the 4 by 3 grid.
		for (int i = 1; i <= 9; i++) {
			lstKey.add(String.valueOf(i));
		}
		lstKey.add("0");
		lstKey.add(".");

		GridLayoutEx g = new GridLayoutEx(4, 3);

		for (String key : lstKey) {
			ImageButtonEx btn = new ImageButtonEx(getContext(),
					R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
			btn.setOnClickListener(new DlgBase.KeyBorad(key));
			btn.setText(key);
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(FontSizeMgr.comSize);
			g.add(btn);
		}
		ImageButtonEx btnBack = new ImageButtonEx(getContext(),
				R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
		btnBack.setOnClickListener(new DlgBase.BackKey());
		g.add(btnBack);

		LinearLayout layout = new LinearLayout(getContext());
		g.doLayout(layout);
		return layout;
	}

	private View crtTitleView() {
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(g_colorInTitle);
		return tvTitle;
	}

	@Override
	public View crtContentView() {
		AbsoluteLayoutEx abs;
		abs = new AbsoluteLayoutEx();
		abs.setOrientation(LinearLayout.VERTICAL);
		abs.add(crtTitleView(), 45);
		abs.addGlue(65);
		abs.add(crtInputView(), 195);
		abs.addGlue(205);
		abs.add(crtBtnView(), 450);
		abs.addGlue(480);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setBackgroundResource(R.drawable.kai_tai_bg);
		abs.doLayout(layout);
		return layout;
	}

	@Override
	public void dismiss() {
		// The base dismissal runs first; the message sent afterwards is what makes show() return,
		// so every path that closes the dialog, Cancel and Commit included, goes through here.
		super.dismiss();
		Message mes = mHandler.obtainMessage();
		mHandler.sendMessage(mes);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The title is set here rather than at construction, so a setTblName call made after
		// construction but before show still appears.
		tvTitle.setText(tblName);
	}

	public void setTblID(String tblID) {
		this.tblID = tblID;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	@Override
	public void show() {
		// Makes show() modal: the nested loop runs until dismiss() posts a
		// message whose handler throws to break out of it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};
		// The no-argument Handler binds to the calling thread's Looper, the same one that
		// Looper.loop() runs below, so the message from dismiss() is handled inside this nested
		// loop.
		super.show();
		try {
			// show() returns once a RuntimeException leaves the loop; the catch swallows it.
			Looper.loop();
		} catch (RuntimeException e2) {

		}
	}

	private class Cancel extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			KaiTaiDlg.this.dismiss();
		}
	}

	private class Commit extends OnClickListenerEx {

		/**
		 * Reads BoolVal of the NeedNumberOfPeople row in QuanJuCanSHu; a null cursor counts as not
		 * required, and only a first-column value of 1 makes the count mandatory.
		 */
		private Boolean needPeople() {
			String sql = "";
			sql += "SELECT BoolVal" + "\n";
			sql += "FROM QuanJuCanSHu" + "\n";
			sql += "WHERE Name = 'NeedNumberOfPeople'" + "\n";
			SpringEx.CursorEx c = executeSqlRetObj(sql);
			if (c == null) {
				return false;
			}
			return c.getInt(0).intValue() == 1;
		}

		@Override
		public void onClickEx(View v) {

			// The count is required only when needPeople() is true; otherwise an empty field falls
			// through to the default below.
			if (needPeople()
					&& KaiTaiDlg.this.isEmpty(KaiTaiDlg.this.edPeopleNum)) {
				showMsgDlg(getStrVal("Comm.qnsrrs", "请您输入人数，谢谢！"));
				return;
			}
			
            Integer peopleNum;
            
            // Any text that does not parse as an integer becomes 1: empty text, or "2.5" typed
            // with the keypad's decimal point, gives 1, while "04" gives 4.
            try {
            	peopleNum = Integer.valueOf(edPeopleNum.getText().toString());
            } catch (Exception e) {
            	peopleNum = 1;
            }

			// Pwd and UsrID are always sent as empty strings.
			JSONObjectEx jo = getJsonObject("KT");
			jo.put("TblID", tblID);
			jo.put("FoodCardId", edCardID.getText());
			jo.put("PeopleNum", peopleNum);
			jo.put("Pwd", "");
			jo.put("UsrID", "");

			WSResponse res = sendMsg(jo);
			// A missing or unsuccessful response is reported as a network failure. A delivered
			// reply with a code other than 1 shows the server's detail text. In both cases the
			// dialog stays open for another try.
			if (res == null || !res.isSuccess()) {
				showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
				return;
			}
			BaseResponse b = res.getBaseResponse();
			if (b.getCode() != 1) {
				showMsgDlg(b.getDetail());
				return;
			}
			// Only a code of 1 closes the dialog, which also ends the blocking show().
			KaiTaiDlg.this.dismiss();
		}
	}

}
