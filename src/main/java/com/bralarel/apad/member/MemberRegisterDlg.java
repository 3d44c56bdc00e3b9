/*
 * Builds a modal dialog for registering a member, with fields for name, sex, member type, phone
 * and a WeChat account, plus an on-screen numeric keypad. show() installs a Handler whose
 * handleMessage throws and then runs Looper.loop(), so the call blocks until dismiss() posts a
 * message to that handler. Each onStart clears the text fields and reloads member types on an
 * AsyncTask, building one toggle button per row. Commit sends a JSON request through sendMsg, and
 * on result code 1 it stores the returned member and card ids. Callers read those ids and
 * isDataChanged() after show() returns.
 */
package com.bralarel.apad.member;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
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

public class MemberRegisterDlg extends DlgBase {

	/**
	 * Created in show() and used by dismiss() to end the nested loop, so show() must run before
	 * dismiss().
	 */
	private Handler mHandler;
	private TextView tvTitle;
	private EditText etUsr;
	private EditText etPhone;
	/**
	 * Holds either "Male" or "Female" and is sent as "sex". The default matches the male button,
	 * which starts out checked.
	 */
	private String sex = "Male";
	private String memberId;
	private String cardId;
	private EditText etMemberType;
	private LinearLayout memberTypeView;
	private EditText etWeChat;
	/**
	 * Stays null until refreshMemberTypeView picks the first loaded name. onStart does not reset
	 * it, so an earlier choice carries over to the next showing if that name is still listed.
	 */
	private String curSelMemberTypeName;
	private boolean isDataChanged = false;
	/**
	 * Parallel to memberTypeBtns: entry i names button i. onPostExecute always clears and refills
	 * both lists together.
	 */
	private List<String> memberTypeName = new ArrayList<String>();
	private List<ImageButtonEx> memberTypeBtns = new Vector<ImageButtonEx>();

	public MemberRegisterDlg(Context context) {
		super(context, 600, 844);
	}

	private ImageButtonEx crtBtn(String name) {
		ImageButtonEx ret = new ImageButtonEx(getContext(),
				R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
		ret.setText(name);
		ret.setTextColor(Color.BLACK);
		ret.setTextSize(getComFontSize());
		return ret;
	}

	/**
	 * The same builder is used twice. The first pass stacks the inputs, keypad and buttons
	 * vertically into ll. The second pass places that column horizontally between glue, and its
	 * result is the returned layout.
	 */
	private View crtCenterView() {
		AbsoluteLayoutEx view = new AbsoluteLayoutEx();
		view.setOrientation(LinearLayout.VERTICAL);
		view.add(crtInputView(), 400);
		view.add(crtKeyboardView(), 755);
		view.addGlue(785);
		view.add(crtFuncBtnView(), 870);
		view.addGlue(905);

		LinearLayout ll = new LinearLayout(getContext());
		view.doLayout(ll);

		view.setOrientation(LinearLayout.HORIZONTAL);
		view.addGlue(70);
		view.add(ll, 410);
		view.addGlue(480);

		ll = new LinearLayout(getContext());
		view.doLayout(ll);
		return ll;
	}

	private View crtFuncBtnView() {
		ImageButtonEx okBtn = new ImageButtonEx(getContext(),
				R.drawable.adm_login_commit_up,
				R.drawable.adm_login_commit_down);
		okBtn.setOnClickListener(new Commit());
		okBtn.setText(getStrVal("Comm.qd", "确定"));
		okBtn.setTextSize(getComFontSize());

		ImageButtonEx cancelBtn = new ImageButtonEx(getContext(),
				R.drawable.adm_login_cancel_up,
				R.drawable.adm_login_cancel_down);
		cancelBtn.setOnClickListener(new Cancel());
		cancelBtn.setText(getStrVal("Comm.qx", "取消"));
		cancelBtn.setTextSize(getComFontSize());

		AbsoluteLayoutEx view = new AbsoluteLayoutEx();
		view.add(cancelBtn, 125);
		view.addGlue(210);
		view.add(okBtn, 340);

		LinearLayout ll = new LinearLayout(getContext());
		view.doLayout(ll);

		return ll;
	}

	/**
	 * Gives the label and the EditText a shared look and sets them side by side. The caller keeps
	 * its own reference to the EditText for reading its value later.
	 */
	private LinearLayout crtInputPanel(String title, EditText et) {
		AbsoluteLayoutEx view = new AbsoluteLayoutEx();
		view.setOrientation(LinearLayout.HORIZONTAL);

		TextView label = new ConvertingTextView(getContext());
		label.setText(title);
		label.setTextSize(getComFontSize());
		label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		label.setTextColor(Color.BLACK);

		et.setTextSize(getComFontSize());
		et.setBackgroundResource(R.drawable.adm_login_pwd);
		et.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		LinearLayout ll = new LinearLayout(getContext());
		view.add(label, 90);
		view.add(et, 340);
		view.doLayout(ll);
		return ll;
	}

	private View crtInputView() {
		AbsoluteLayoutEx view = new AbsoluteLayoutEx();
		view.setOrientation(LinearLayout.HORIZONTAL);

		etUsr = new EditText(getContext());
		LinearLayout memberName = crtInputPanel(
				getStrVal("MemberRegisterDlg.MemberName", "会员姓名："), etUsr);

		LinearLayout memberSex = crtMemberSexPanel();

		// The panel built here is not added to the view. The member type is chosen with the
		// buttons from crtMemberTypePanel.
		etMemberType = new InputView(getContext());
		crtInputPanel(
				getStrVal("MemberRegisterDlg.MemberType", "会员类型："), etMemberType);

		LinearLayout memberType = crtMemberTypePanel();

		etPhone = new InputView(getContext());
		LinearLayout memberPhone = crtInputPanel(
				getStrVal("MemberRegisterDlg.MemberPhone", "手机号码："), etPhone);
		etWeChat = new EditText(getContext());
		LinearLayout weChatNumber = crtInputPanel(
				getStrVal("MemberRegisterDlg.WeChatNumber", "微信账号："), etWeChat);

		view.setOrientation(LinearLayout.VERTICAL);
		view.addGlue(50);
		view.add(memberName, 150);
		view.addGlue(160);
		view.add(memberSex, 260);
		view.addGlue(270);
		view.add(memberType, 370);
		view.addGlue(380);
		view.add(memberPhone, 480);
		view.addGlue(490);
		view.add(weChatNumber, 590);
		view.addGlue(600);

		LinearLayout ll = new LinearLayout(getContext());
		view.doLayout(ll);
		return ll;
	}

	private View crtKeyboardView() {
		// Eleven keys ("1" to "9", "0", "00") plus the back key make 12 buttons, which exactly
		// fill the 4 x 3 grid.
		List<String> keys = new Vector<String>();
		for (int i = 1; i <= 9; i++)
			keys.add(String.valueOf(i));
		keys.add("0");
		keys.add("00");
		GridLayoutEx grid = new GridLayoutEx(4, 3);
		for (String key : keys) {
			ImageButtonEx btn = new ImageButtonEx(getContext(),
					R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
			btn.setOnClickListener(new DlgBase.KeyBorad(key));
			btn.setText(key);
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(FontSizeMgr.comSize);
			grid.add(btn);
		}

		ImageButtonEx xBtn = new ImageButtonEx(getContext(),
				R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
		xBtn.setOnClickListener(new DlgBase.BackKey());
		grid.add(xBtn);

		LinearLayout ll = new LinearLayout(getContext());
		grid.doLayout(ll);
		return ll;
	}

	/**
	 * The label and typeLayout are laid out into layout first, and the two-button grid is placed
	 * into typeLayout afterwards. The two click handlers keep exactly one button checked and
	 * update sex to match.
	 */
	private LinearLayout crtMemberSexPanel() {
		AbsoluteLayoutEx view = new AbsoluteLayoutEx();
		view.setOrientation(LinearLayout.HORIZONTAL);

		TextView label = new ConvertingTextView(getContext());
		label.setText(getStrVal("MemberRegisterDlg.MemberSex", "会员性别："));
		label.setTextSize(getComFontSize());
		label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		label.setTextColor(Color.BLACK);
		LinearLayout typeLayout = new LinearLayout(getContext());
		LinearLayout layout = new LinearLayout(getContext());
		view.add(label, 90);
		view.add(typeLayout, 340);
		view.doLayout(layout);

		GridLayoutScroll gridScroll = new GridLayoutScroll(1, 2);
		gridScroll.setOrientation(LinearLayout.HORIZONTAL);
		final ImageButtonEx malebtn = crtBtn("男");
		final ImageButtonEx femalebtn = crtBtn("女");
		gridScroll.add(malebtn);
		gridScroll.add(femalebtn);
		gridScroll.doLayout(typeLayout);

		// The initial images show male as checked, in line with the field default "Male".
		malebtn.setImg(R.drawable.tbl_mgr_tbl_check,
				R.drawable.tbl_mgr_tbl_check);
		femalebtn.setImg(R.drawable.tbl_mgr_tbl_empty,
				R.drawable.tbl_mgr_tbl_empty);
		malebtn.setOnClickListener(new OnClickListenerEx() {
			@Override
			public void onClickEx(View v) {
				sex = "Male";
				malebtn.setImg(R.drawable.tbl_mgr_tbl_check,
						R.drawable.tbl_mgr_tbl_check);
				femalebtn.setImg(R.drawable.tbl_mgr_tbl_empty,
						R.drawable.tbl_mgr_tbl_empty);

			}
		});

		femalebtn.setOnClickListener(new OnClickListenerEx() {
			@Override
			public void onClickEx(View v) {
				sex = "Female";
				femalebtn.setImg(R.drawable.tbl_mgr_tbl_check,
						R.drawable.tbl_mgr_tbl_check);
				malebtn.setImg(R.drawable.tbl_mgr_tbl_empty,
						R.drawable.tbl_mgr_tbl_empty);

			}
		});
		return layout;
	}

	/**
	 * memberTypeView is left empty here. rebulidMemberTypeView later lays the type buttons into it
	 * once the query returns.
	 */
	private LinearLayout crtMemberTypePanel() {
		AbsoluteLayoutEx view = new AbsoluteLayoutEx();
		view.setOrientation(LinearLayout.HORIZONTAL);

		TextView label = new ConvertingTextView(getContext());
		label.setText(getStrVal("MemberRegisterDlg.MemberType", "会员类型："));
		label.setTextSize(getComFontSize());
		label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		label.setTextColor(Color.BLACK);
		memberTypeView = new LinearLayout(getContext());
		LinearLayout layout = new LinearLayout(getContext());
		view.add(label, 90);
		view.add(memberTypeView, 340);
		view.doLayout(layout);

		return layout;
	}

	private View crtTitleView() {
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setText(getStrVal("MemberRegisterDlg.hyzc", "新增会员"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(g_colorInTitle);
		return tvTitle;
	}

	/**
	 * Each button gets its own instance holding its type name. A click makes that name the
	 * selection and repaints every button.
	 */
	private class MemberTypeAction extends OnClickListenerEx {
		private String name = null;

		public MemberTypeAction(String n) {
			name = n;
		}

		public void onClickEx(View v) {
			curSelMemberTypeName = name;
			refreshMemberTypeView();
		}
	}

	/**
	 * The SQL query runs off the UI thread in doInBackground. Building the views waits for
	 * onPostExecute, which runs on the UI thread.
	 */
	private void rebulidMemberTypeView() {
		new AsyncTask<String, String, String>() {
			List<SpringEx.CursorEx> memberType = new ArrayList<SpringEx.CursorEx>();

			@Override
			protected String doInBackground(String... params) {
				try {
					String ret = "";
					String sql = ret;
					sql += "SELECT Name\n";
					sql += "FROM Crm_member_type\n";
					memberType = executeSqlRetList(sql);
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				memberTypeName.clear();
				memberTypeBtns.clear();
				GridLayoutScroll grid = new GridLayoutScroll(1, 3);
				grid.setOrientation(LinearLayout.HORIZONTAL);
				for (SpringEx.CursorEx ce : memberType) {
					// Reads column 0, the only column the query selects.
					String name = ce.getString(0);
					memberTypeName.add(name);

					ImageButtonEx ibTable = new ImageButtonEx(getContext(),
							R.drawable.tbl_mgr_tbl_empty,
							R.drawable.tbl_mgr_tbl_empty);
					ibTable.setOnClickListener(new MemberTypeAction(name));
					ibTable.setText(name);
					ibTable.setTextColor(Color.BLACK);
					ibTable.setTextSize(getComFontSize());
					grid.add(ibTable);
					memberTypeBtns.add(ibTable);
				}
				grid.doLayout(memberTypeView);
				refreshMemberTypeView();
			}
		}.execute("");
	}

	/**
	 * If nothing is selected yet, the first name becomes the selection. For example, with names
	 * [A, B] and a null selection, A is checked and B is empty. If the selected name is no longer
	 * in the list, no button is checked.
	 */
	private void refreshMemberTypeView() {
		for (int i = 0; i < memberTypeName.size(); i++) {
			String name = memberTypeName.get(i);
			ImageButtonEx ibTable = memberTypeBtns.get(i);
			if (curSelMemberTypeName == null)
				curSelMemberTypeName = name;

			if (name.equals(curSelMemberTypeName)) {
				ibTable.setImg(R.drawable.tbl_mgr_tbl_check,
						R.drawable.tbl_mgr_tbl_check);
			} else {
				ibTable.setImg(R.drawable.tbl_mgr_tbl_empty,
						R.drawable.tbl_mgr_tbl_empty);
			}
		}
	}

	public String getCardId() {
		return cardId;
	}

	public String getMemberId() {
		return memberId;
	}

	public boolean isDataChanged() {
		return isDataChanged;
	}

	@Override
	public View crtContentView() {
		AbsoluteLayoutEx absoluteLayoutEx = new AbsoluteLayoutEx();
		absoluteLayoutEx.setOrientation(LinearLayout.VERTICAL);
		absoluteLayoutEx.add(crtTitleView(), 70);
		absoluteLayoutEx.add(crtCenterView(), 844);
		LinearLayout ret = new LinearLayout(getContext());
		ret.setBackgroundResource(R.drawable.send_order_bg);
		absoluteLayoutEx.doLayout(ret);
		return ret;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The message goes to the Handler created in show(). Its handleMessage throws, which ends
		// Looper.loop() and lets show() return.
		Message m = mHandler.obtainMessage();
		mHandler.sendMessage(m);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every showing, so each registration starts with empty fields and a freshly
		// loaded list of member types.
		etUsr.setText("");
		etMemberType.setText("");
		etPhone.setText("");
		etWeChat.setText("");
		etUsr.requestFocus();
		rebulidMemberTypeView();
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setDataChanged(boolean isDataChanged) {
		this.isDataChanged = isDataChanged;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	@Override
	public void show() {
		// Modal show: the nested loop runs until dismiss() posts a message whose handler throws
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};
		super.show();
		try {
			// Blocks here and keeps dispatching UI events until a RuntimeException comes out of
			// the loop, normally the one thrown by the Handler after dismiss(). Any
			// RuntimeException raised while dispatching ends the wait in the same way.
			Looper.loop();
		} catch (RuntimeException e2) {
		}
	}

	private class Cancel extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			dismiss();
			// Still runs after dismiss(), because the posted message is only handled once this
			// click handler returns to the loop.
			setDataChanged(false);
		}
	}

	private class Commit extends OnClickListenerEx {
		/**
		 * The phone number is the only required field. When it is empty, a message is shown, focus
		 * moves to the phone box and the commit stops.
		 */
		private Boolean check() {
			Boolean ret = true;
			if (isEmpty(etPhone) == true) {
				showMsgDlg(getStrVal("LoginDlg.srmm", "请您输入台号，谢谢！"));
				etPhone.requestFocus();
				ret = false;
			}
			return ret;
		}

		@Override
		public void onClickEx(View v) {
			if (check()) {
				String mName = etUsr.getText().toString().trim();
				String phone = etPhone.getText().toString().trim();
				String weChat = etWeChat.getText().toString().trim();
				// The fields are trimmed before sending. The WeChat value is sent under the key
				// "cardOutID". curSelMemberTypeName can be null if no member types were loaded.
				JSONObjectEx jo = getJsonObject("ZZDC_HYZC");
				jo.put("Phone", phone);
				// Every registration is sent with the fixed password "1000", the same value shown
				// in the success message.
				jo.put("Pwd", "1000");
				jo.put("memberName", mName);
				jo.put("sex", sex);
				jo.put("cardOutID", weChat);
				jo.put("memberTypeName", curSelMemberTypeName);
				WSResponse rsp = sendMsg(jo);
				// A null or unsuccessful response means no reply from the server and shows the
				// retry message. A reply with a code other than 1 shows the server's detail text.
				if (rsp != null && rsp.isSuccess()) {
					BaseResponse br = rsp.getBaseResponse();
					if (br.getCode() != 1)
						showMsgDlg(br.getDetail());
					else {
						// The ids are stored before dismiss(), so they can be read as soon as
						// show() returns. setDataChanged(true) then marks the registration as
						// done.
						setMemberId(br.getString("MemberId"));
						setCardId(br.getString("CardId"));
						showMsgDlg("注册成功！\n默认密码为1000", 1000L);
						dismiss();
						setDataChanged(true);
					}
				} else
					showMsgDlg("网络中断，注册不成功，请您稍后重试！");
			}
		}
	}

}
