/*
 * A modal dialog for staff to enter login, table and guest details and to register a member from a
 * phone number, a WeChat account and a chosen member type. crtContentView builds the UI: a title,
 * then an input column, a numeric keypad and cancel/confirm buttons. onStart loads the stored
 * staff credentials in the background, then fills and resets the fields, and starts a background
 * query that builds the member-type buttons. show() blocks in a nested Looper loop until dismiss()
 * posts a message whose handler throws. isDataChanged tells the caller, once show() returns,
 * whether registration succeeded.
 */
package com.bralarel.apad.member;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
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
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * 登录框
 * </p>
 *
 */

public class GoDianCaiLoginDlg extends DlgBase {
	private TextView tvTitle;
	private EditText etStaffID;// 员工ID
	private InputView etStaffPWD;// 员工密码
	private EditText etPhone;// 手机号码
	private InputView etTableName; // 用餐台号
	private InputView etTableRenShu; // 用餐人数
	private EditText etUsr;// 用户名称
	private InputView etMemberType; // 会员类型
	private EditText etWeChat;// 微信账号
	private LinearLayout memberTypeView;
	/**
	 * Name of the chosen member type; while null, refreshMemberTypeView adopts the first loaded
	 * name.
	 */
	private String curSelMemberTypeName;
	/**
	 * Parallel to memberTypeBtns: index i holds the label of button i, and refreshMemberTypeView
	 * relies on both lists having the same size.
	 */
	private List<String> memberTypeName;
	private List<ImageButtonEx> memberTypeBtns;
	/**
	 * Created in show(); dismiss() posts to it, so show() must have run before dismiss() is
	 * called.
	 */
	private Handler mHandler;
	/**
	 * Set to true only after a successful registration and to false on cancel; read by the caller
	 * after show() returns.
	 */
	private boolean isDataChanged = false;

	public boolean isDataChanged() {
		return isDataChanged;
	}

	public void setDataChanged(boolean isDataChanged) {
		this.isDataChanged = isDataChanged;
	}

	public GoDianCaiLoginDlg(Context context) {
		super(context, 600, 1144);

		// Both lists stay empty until onStart's member-type query completes.
		memberTypeName = new ArrayList<String>();
		memberTypeBtns = new Vector<ImageButtonEx>();
		isDataChanged = false;
	}

	/**
	 * The same AbsoluteLayoutEx is used twice: the vertical pass (input, keypad, buttons) is laid
	 * into ll, then the orientation switches and ll is placed between glue in a horizontal pass
	 * that fills ll2.
	 */
	private View crtCenterView() {
		AbsoluteLayoutEx l = new AbsoluteLayoutEx();
		l.setOrientation(LinearLayout.VERTICAL);
		l.add(crtInputView(), 480);
		l.addGlue(500);
		l.add(crtKeyboardView(), 780);
		l.addGlue(800);
		l.add(crtFuncBtnView(), 870);
		l.addGlue(905);

		LinearLayout ll = new LinearLayout(this.getContext());
		l.doLayout(ll);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.addGlue(70);
		l.add(ll, 410);
		l.addGlue(480);

		LinearLayout ll2 = new LinearLayout(this.getContext());
		l.doLayout(ll2);
		return ll2;
	}

	private class Commit extends OnClickListenerEx {

		/**
		 * Fails only when etPhone is blank; it then shows a tip and moves focus to that field so
		 * the user can type at once.
		 */
		private Boolean check() {
			Boolean ret = true;
			if (isEmpty(etPhone)) {
				String tips = getStrVal("LoginDlg.srmm", "请您输入台号，谢谢！");
				showMsgDlg(tips);
				etPhone.requestFocus();
				ret = false;
			}
			return ret;
		}

		@Override
		public void onClickEx(View view) {
			if (check()) {
				String strPhone = etPhone.getText().toString().trim();
				String strWeChat = etWeChat.getText().toString().trim();

				// The phone number is sent as both Phone and memberName, with an empty Pwd and the
				// WeChat text as cardOutID; sendMsg returns the response directly.
				JSONObjectEx jo = getJsonObject("ZZDC_HYZC");
				jo.put("Phone", strPhone);
				jo.put("Pwd", "");
				jo.put("memberName", strPhone);
				jo.put("cardOutID", strWeChat);
				jo.put("memberTypeName", curSelMemberTypeName);
				WSResponse response = sendMsg(jo);

				// A null or unsuccessful response is reported as a network failure; a delivered
				// response with a code other than 1 shows the server's detail text instead.
				if (response != null && response.isSuccess()) {
					BaseResponse pjo = response.getBaseResponse();
					int ret = pjo.getCode();
					if (ret != 1) {
						String error = pjo.getDetail();
						showMsgDlg(error);
					} else {
						String memberID = pjo.getString("MemberId");
						String cardID = pjo.getString("CardId");

						showMsgDlg("注册成功！", 1000L);
						// dismiss() only enqueues the message that ends the loop in show(), so the
						// flag set on the next line still takes effect before show() returns to
						// the caller.
						dismiss();
						setDataChanged(true);
					}
				} else {
					String error = "网络中断，注册不成功，请您稍后重试！";
					showMsgDlg(error);
				}
			}
		}

	}

	private class Cancel extends OnClickListenerEx {
		@Override
		public void onClickEx(View view) {
			dismiss();
			// Clears the flag so the caller treats the dialog as closed without registering.
			setDataChanged(false);
		}
	}

	private View crtFuncBtnView() {

		ImageButtonEx ibtnCommit = new ImageButtonEx(getContext(),
				R.drawable.adm_login_commit_up,
				R.drawable.adm_login_commit_down);
		ibtnCommit.setOnClickListener(new Commit());
		ibtnCommit.setText(getStrVal("Comm.qd", "确定"));
		ibtnCommit.setTextSize(getComFontSize());

		ImageButtonEx ibtnCancel = new ImageButtonEx(getContext(),
				R.drawable.adm_login_cancel_up,
				R.drawable.adm_login_cancel_down);

		ibtnCancel.setOnClickListener(new Cancel());
		ibtnCancel.setText(getStrVal("Comm.qx", "取消"));
		ibtnCancel.setTextSize(getComFontSize());

		AbsoluteLayoutEx l = new AbsoluteLayoutEx();

		// Cancel is placed to the left of confirm, with glue between them.
		l.add(ibtnCancel, 125);
		l.addGlue(210);
		l.add(ibtnCommit, 340);

		LinearLayout ll = new LinearLayout(this.getContext());
		l.doLayout(ll);
		return ll;
	}

	/**
	 * Builds one row: a right-aligned label followed by the given field, styled here. The field
	 * passed in must not already belong to another parent.
	 */
	private LinearLayout crtInputPanel(String s, EditText et) {
		AbsoluteLayoutEx l = new AbsoluteLayoutEx();
		l.setOrientation(LinearLayout.HORIZONTAL);

		TextView tv = new ConvertingTextView(getContext());
		tv.setText(s);
		tv.setTextSize(getComFontSize());
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.BLACK);

		et.setTextSize(getComFontSize());
		et.setBackgroundResource(R.drawable.adm_login_pwd);
		et.setGravity(Gravity.LEFT | Gravity.BOTTOM);

		LinearLayout rll = new LinearLayout(getContext());

		l.add(tv, 90);
		l.add(et, 340);

		l.doLayout(rll);
		return rll;

	}

	/**
	 * Stacks eight rows vertically; the positions step by 100 for each row and by 10 for each gap,
	 * e.g. ll1 runs from 50 to 150, then glue to 160.
	 */
	private View crtInputView() {
		etStaffID = new EditText(getContext());
		LinearLayout ll1 = crtInputPanel(
				getStrVal("GoDianCaiLoginDlg.StaffID", "员工编号："),
				etStaffID);

		etStaffPWD = new InputView(getContext());
		etStaffPWD.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		LinearLayout ll2 = crtInputPanel(
				getStrVal("GoDianCaiLoginDlg.StaffPWD", "员工密码："),
				etStaffPWD);

		etTableName = new InputView(getContext());
		// Tapping the table field opens table selection instead of taking typed text.
		etTableName.setOnClickListener(new SelTbl());
		LinearLayout ll3 = crtInputPanel(
				getStrVal("GoDianCaiLoginDlg.TableName", "用餐台桌："),
				etTableName);

		etTableRenShu = new InputView(getContext());
		LinearLayout ll4 = crtInputPanel(
				getStrVal("Comm.ycrs", "用餐人数："),
				etTableRenShu);

		etUsr = new EditText(getContext());
		LinearLayout ll5 = crtInputPanel(
				getStrVal("MemberRegisterDlg.MemberName", "会员姓名："), etUsr);

		etMemberType = new InputView(getContext());
		LinearLayout ll6 = crtInputPanel(
				getStrVal("MemberRegisterDlg.MemberType", "会员类型："),
				etMemberType);
		// The sixth row is the member-type button panel from crtMemberTypePanel.
		ll6 = crtMemberTypePanel();

		etPhone = new InputView(getContext());
		LinearLayout ll7 = crtInputPanel(
				getStrVal("MemberRegisterDlg.MemberPhone", "手机号码："), etPhone);

		etWeChat = new EditText(getContext());
		LinearLayout ll8 = crtInputPanel(
				getStrVal("MemberRegisterDlg.WeChatNumber", "微信账号："), etWeChat);

		AbsoluteLayoutEx l = new AbsoluteLayoutEx();
		l.setOrientation(LinearLayout.VERTICAL);
		l.addGlue(50);
		l.add(ll1, 150);
		l.addGlue(160);
		l.add(ll2, 260);
		l.addGlue(270);
		l.add(ll3, 370);
		l.addGlue(380);
		l.add(ll4, 480);
		l.addGlue(490);
		l.add(ll5, 590);
		l.addGlue(600);
		l.add(ll6, 700);
		l.addGlue(710);
		l.add(ll7, 810);
		l.addGlue(820);
		l.add(ll8, 920);
		l.addGlue(930);

		LinearLayout ll = new LinearLayout(this.getContext());
		l.doLayout(ll);
		return ll;

	}

	/**
	 * Nine digit keys plus "0" and "00" make 11 buttons; the delete key makes 12, which exactly
	 * fills the 4-row by 3-column grid.
	 */
	private View crtKeyboardView() {

		List<String> key = new Vector<String>();
		for (int i = 1; i <= 9; i++) {
			key.add(String.valueOf(i));
		}
		key.add("0");
		key.add("00");

		GridLayoutEx glVit = new GridLayoutEx(4, 3);
		for (String k : key) {
			ImageButtonEx ibtn = new ImageButtonEx(this.getContext(),
					R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
			// Each key listener receives the text shown on its button.
			ibtn.setOnClickListener(new KeyBorad(k));
			ibtn.setText(k);
			ibtn.setTextColor(Color.BLACK);
			ibtn.setTextSize(FontSizeMgr.comSize);
			glVit.add(ibtn);
		}

		ImageButtonEx ibtn = new ImageButtonEx(this.getContext(),
				R.drawable.adm_login_x_key_up,
				R.drawable.adm_login_x_key_down);

		ibtn.setOnClickListener(new BackKey());
		glVit.add(ibtn);

		LinearLayout ll = new LinearLayout(this.getContext());
		glVit.doLayout(ll);
		return ll;
	}

	/**
	 * memberTypeView starts empty; rebulidMemberTypeView fills it once the type names have loaded.
	 */
	private LinearLayout crtMemberTypePanel() {
		AbsoluteLayoutEx l = new AbsoluteLayoutEx();
		l.setOrientation(LinearLayout.HORIZONTAL);

		TextView tv = new ConvertingTextView(getContext());
		tv.setText(getStrVal("MemberRegisterDlg.MemberType", "会员类型："));
		tv.setTextSize(getComFontSize());
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.BLACK);

		memberTypeView = new LinearLayout(getContext());

		LinearLayout rll = new LinearLayout(getContext());

		l.add(tv, 90);
		l.add(memberTypeView, 340);

		l.doLayout(rll);
		return rll;
	}

	private View crtTitleView() {
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setText(getStrVal("MemberRegisterDlg.hyzc", "点餐登录"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(g_colorInTitle);

		return tvTitle;
	}

	private class SelTbl extends OnClickListenerEx {
		@Override
		public void onClickEx(View view) {
			// 选择台号
			BillMgrDlg dlg = MainActivity.getInstance().getFoodDlg()
					.getBillDlg();
			// The field is updated only when changeTbl() reports that a table was chosen.
			if (dlg.changeTbl()) {
				etTableName.setText(dlg.getBillName());
			}
		}
	}

	private class MemberTypeAction extends OnClickListenerEx {
		private String name = null;

		public MemberTypeAction(String name) {
			this.name = name;
		}

		@Override
		public void onClickEx(View view) {
			// Records the clicked type and repaints every button so that only this one shows as
			// checked.
			curSelMemberTypeName = name;
			refreshMemberTypeView();
		}
	}

	/**
	 * Runs the query off the UI thread. If it throws, the error is logged and memberType stays an
	 * empty list, so no type buttons are built.
	 */
	private void rebulidMemberTypeView() {
		new AsyncTask<String, String, String>() {
			List<SpringEx.CursorEx> memberType = new ArrayList<SpringEx.CursorEx>();

			@Override
			protected String doInBackground(String... params) {
				try {
					String sql = "";
					sql += "SELECT Name\n";
					sql += "FROM Crm_member_type\n";

					memberType = executeSqlRetList(sql);
				} catch (Exception ex) {
					String err = ExceptionFormatter.stackTraceToString(ex);
					ErrorLogger.logError(err);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Both lists are cleared and refilled together in one loop, which keeps button i
				// paired with name i.
				memberTypeName.clear();
				memberTypeBtns.clear();

				GridLayoutScroll gl = new GridLayoutScroll(1, 3);
				gl.setOrientation(LinearLayout.HORIZONTAL);
				for (SpringEx.CursorEx cur : memberType) {
					String name = cur.getString(0);
					memberTypeName.add(name);

					ImageButtonEx ibtn = new ImageButtonEx(getContext(),
							R.drawable.tbl_mgr_tbl_empty,
							R.drawable.tbl_mgr_tbl_empty);
					ibtn.setOnClickListener(new MemberTypeAction(name));
					ibtn.setText(name);
					ibtn.setTextColor(Color.BLACK);
					ibtn.setTextSize(getComFontSize());
					gl.add(ibtn);
					memberTypeBtns.add(ibtn);
				}
				gl.doLayout(memberTypeView);

				// Marks the current selection; on the first load with types [A, B], A becomes
				// selected because nothing was chosen yet.
				refreshMemberTypeView();
			}
		}.execute("");
	}

	private void refreshMemberTypeView() {
		// If curSelMemberTypeName matches no loaded name, every button is shown unchecked.
		for (int i = 0; i < memberTypeName.size(); i++) {
			String name = memberTypeName.get(i);
			ImageButtonEx ibtn = memberTypeBtns.get(i);

			if (this.curSelMemberTypeName == null) {
				curSelMemberTypeName = name;
			}
			if (name.equals(curSelMemberTypeName)) {
				ibtn.setImg(R.drawable.tbl_mgr_tbl_check,
						R.drawable.tbl_mgr_tbl_check);
			} else {
				ibtn.setImg(R.drawable.tbl_mgr_tbl_empty,
						R.drawable.tbl_mgr_tbl_empty);
			}
		}
	}

	@Override
	public View crtContentView() {

		AbsoluteLayoutEx l = new AbsoluteLayoutEx();
		l.setOrientation(LinearLayout.VERTICAL);
		l.add(crtTitleView(), 70);
		// The title fills 0 to 70, and the center area runs from 70 to 844 (70 + 774).
		l.add(crtCenterView(), 70 + 774);

		LinearLayout ll = new LinearLayout(this.getContext());
		ll.setBackgroundResource(R.drawable.send_order_bg);
		l.doLayout(ll);

		return ll;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The handler created in show() throws on this message, which ends the nested Looper.loop
		// so that show() returns.
		Message m = mHandler.obtainMessage();
		mHandler.sendMessage(m);
	}

	@Override
	protected void onStart() {
		// Stored values are read off the UI thread; a missing CUR_USER or CUR_USER_PWD yields an
		// empty string.
		new AsyncTask<String, String, String>() {

			String preUser = "";
			String curStaffID = "";
			String curStaffPWD = "";

			@Override
			protected String doInBackground(String... params) {
				preUser = QJCSInMemManager.getInstance().getString("PRE_USER",
						null);
				curStaffID = QJCSInMemManager.getInstance().getString(
						"CUR_USER", "");
				curStaffPWD = QJCSInMemManager.getInstance().getString(
						"CUR_USER_PWD", "");

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// The base class onStart runs here, after the stored values are available, rather
				// than at the start of this method.
				GoDianCaiLoginDlg.super.onStart();

				etStaffID.setText(curStaffID);
				etStaffPWD.setText(curStaffPWD);
				BillMgrDlg dlg = MainActivity.getInstance().getFoodDlg()
						.getBillDlg();
				// The table name comes from the current bill; the other entry fields are cleared
				// for each showing.
				etTableName.setText(dlg.getBillName());
				etTableRenShu.setText("");
				etUsr.setText("");
				etMemberType.setText("");
				etPhone.setText("");
				etWeChat.setText("");

				etStaffID.requestFocus();
			}
		}.execute("");

		// Started right after the credential task, so both background tasks can run at the same
		// time.
		rebulidMemberTypeView();
	}

	/**
	 * 模态对话框 （重写父类方法）
	 * 
	 */
	@Override
	public void show() {
		// Any message reaching this handler throws; only dismiss() posts to it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};
		super.show();
		try {
			// Blocks show() on the UI thread while the loop keeps dispatching events. The catch
			// below ends the wait; any other RuntimeException escaping a handler during the loop
			// also ends it here.
			Looper.loop();
		} catch (RuntimeException e2) {
			// dismiss() 通过抛出异常结束消息循环
		}
	}
}
