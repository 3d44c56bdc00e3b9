/*
 * Builds and runs a dialog for setting a new admin password. crtContentView stacks a title, a
 * password row, a confirmation row, an on-screen digit keypad and a cancel/confirm row, then lays
 * them onto a background image. The two password EditTexts are kept in fields so the Commit
 * listener can read them when clicked. Commit requires both entries to be non-empty and equal
 * after trimming, then saves the value with setAppCfgPara under SQL_KEY_ADMINPASS and closes the
 * dialog. Cancel closes it without saving.
 */
package com.bralarel.apad.sys;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.GridLayoutEx;

import java.util.List;
import java.util.Vector;

/**
 * 修改管理密码
 */
public class ModAdmPwdDlg extends DlgBase {
	
	public ModAdmPwdDlg(Context context) {
		super(context, 533, 598);
	}
	
	private TextView tvTitle;
	
	private TextView tvPwd;
	/**
	 * Created in crtPwdView; Commit reads it, and clears it when the two entries differ.
	 */
	private EditText etPwd;
	
	private TextView tvComfirPwd;
	/**
	 * Created in crtComfirPwdView; Commit compares its trimmed text with the first field.
	 */
	private EditText etComfirPwd;
	
	private ImageButtonEx btnCommit;
	private ImageButtonEx btnCancel;
	
	/*
	 * 标题
	 */
	private View crtTitleView() {
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setText(getStrVal("Comm.xgmm", "修改密码"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.comSize+5);
		tvTitle.setTextColor(DlgBase.g_colorInTitle);	
		
		return tvTitle;
	}

	/*
	 * 密码
	 */
	private View crtPwdView() {
		tvPwd = new ConvertingTextView(getContext());
		etPwd = new InputView(getContext());
		
		tvPwd.setText(getStrVal("Comm.mm", "密码："));
		tvPwd.setTextSize(FontSizeMgr.comSize);
		tvPwd.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		tvPwd.setTextColor(Color.BLACK);
		
		etPwd.setTextSize(FontSizeMgr.comSize);
		// Shows typed characters masked while getText still returns the real text that Commit
		// compares and saves.
		etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		BorderLayout borderlayout = new BorderLayout();
		// The input sits in the center of a frame whose background image draws the field's border.
		borderlayout.add(etPwd, BorderLayout.POSTION.CENTER);
		LinearLayout pwdframe = new LinearLayout(getContext());
		pwdframe.setBackgroundResource(R.drawable.adm_login_pwd);
		borderlayout.doLayout(pwdframe);
		
		LinearLayout pwdLayout = new LinearLayout(getContext());
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// Label, framed field and trailing glue are placed left to right, with the numbers rising
		// 105, 380, 410.
		layout.add(tvPwd, 105);
		layout.add(pwdframe, 380);
		layout.addGlue(410);
		layout.doLayout(pwdLayout);
		
		return pwdLayout;
	}
	
	/*
	 * 确认密码
	 */
	private View crtComfirPwdView() {
		tvComfirPwd = new ConvertingTextView(getContext());
		etComfirPwd = new InputView(getContext());
		
		tvComfirPwd.setText(getStrVal("ModAdmPwdDlg.qrmm", "确认密码："));
		tvComfirPwd.setTextSize(FontSizeMgr.comSize);
		tvComfirPwd.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		tvComfirPwd.setTextColor(Color.BLACK);
		
		etComfirPwd.setTextSize(FontSizeMgr.comSize);
		etComfirPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		BorderLayout borderlayout = new BorderLayout();
		borderlayout.add(etComfirPwd, BorderLayout.POSTION.CENTER);
		LinearLayout pwdframe = new LinearLayout(getContext());
		pwdframe.setBackgroundResource(R.drawable.adm_login_pwd);
		borderlayout.doLayout(pwdframe);
		
		LinearLayout pwdLayout = new LinearLayout(getContext());
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// Uses the same positions as the password row, so the two labels and fields line up in a
		// column.
		layout.add(tvComfirPwd, 105);
		layout.add(pwdframe, 380);
		layout.addGlue(410);
		layout.doLayout(pwdLayout);
		
		return pwdLayout;
	}
	
	/*
	 * 按钮
	 */
	private View crtKeyView() {
		// order to display numbers in the Key board
		List<String> keys = new Vector<String>();
		// Labels run "1" to "9", then "0" and "00": 11 keys, and the back button makes 12, which
		// fills the 3 by 4 grid exactly.
		for(int i=1; i<=9; i++)
			keys.add(String.valueOf(i));
		keys.add("0");
		keys.add("00");
		
		GridLayoutEx keyboard = new GridLayoutEx(3, 4);
		// add key buttons
		for (String key : keys ) {
			ImageButtonEx keyButton = new ImageButtonEx(getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
			keyButton.setText(key);
			// Each key gets its own listener built from its label string.
			keyButton.setOnClickListener(new KeyBorad(key));
			keyboard.add(keyButton);
		}

		ImageButtonEx backButton = new ImageButtonEx(getContext(), R.drawable.adm_login_back_up, R.drawable.adm_login_back_down);
		// Added last, so it takes the final grid cell after "00".
		backButton.setOnClickListener(new BackKey());
		keyboard.add(backButton);

		LinearLayout paperKeyLayout = new LinearLayout(getContext());
		keyboard.doLayout(paperKeyLayout);
		
		AbsoluteLayoutEx layoutEx = new AbsoluteLayoutEx();
		layoutEx.addGlue(25);
		layoutEx.add(paperKeyLayout, 380);
		layoutEx.addGlue(410);
		
		LinearLayout keybardLayout = new LinearLayout(getContext());
		layoutEx.doLayout(keybardLayout);

		return keybardLayout;
	}

	/**
	 * 功能按钮
	 */
	private View crtFuncView() {
		btnCommit = new ImageButtonEx(getContext(), R.drawable.adm_login_commit_up,
				R.drawable.adm_login_commit_down);
		btnCommit.setOnClickListener(new Commit());
		// setDefAttr runs before setText, so the caption is set after the default attributes are
		// applied.
		setDefAttr(btnCommit);
		btnCommit.setText(getStrVal("Comm.qd", "确定"));
		
		btnCancel = new ImageButtonEx(getContext(), R.drawable.adm_login_cancel_up,
				R.drawable.adm_login_cancel_down);
		btnCancel.setOnClickListener(new Cancel());
		setDefAttr(btnCancel);
		btnCancel.setText(getStrVal("Comm.qx", "取消"));
		
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.addGlue(25);
		// Cancel is placed before Commit, so it sits on the left.
		layout.add(btnCancel, 185);
		layout.addGlue(230);
		layout.add(btnCommit, 380);
		layout.addGlue(410);
		
		LinearLayout btnLayout = new LinearLayout(getContext());
		layout.doLayout(btnLayout);
		return btnLayout;
	}
	
	@Override
	public LinearLayout crtContentView() {
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// Rows are added top to bottom with rising numbers from 70 to 465, and each row is
		// followed by a glue gap.
		layout.add(crtTitleView(), 70);
		layout.addGlue(90);
		
		layout.add(crtPwdView(), 135);
		layout.addGlue(150);
		
		layout.add(crtComfirPwdView(), 195);
		layout.addGlue(210);
		
		layout.add(crtKeyView(), 355);
		layout.addGlue(380);
		
		layout.add(crtFuncView(), 445);
		layout.addGlue(465);
		
		LinearLayout alarmDlgLayout = new LinearLayout(getContext());
		// The background image goes on the outer layout that all rows are laid into.
		alarmDlgLayout.setBackgroundResource(R.drawable.sys_mod_adm_pwd_bg);
		
		layout.doLayout(alarmDlgLayout);
		
		return alarmDlgLayout;
	}
	
	private class Commit extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			// Trimming makes input of only spaces count as empty, and " 12 " matches "12" and is
			// saved as "12".
			String newPwd = etPwd.getText().toString().trim();
			if(newPwd.equals("")) {
				showMsgDlg(getStrVal("ModAdmPwdDlg.qnsrqmm", "请您输入新的密码！"));
				etPwd.requestFocus();
				return;
			}
			String newComPwd = etComfirPwd.getText().toString().trim();
			if(newComPwd.equals("")) {
				showMsgDlg(getStrVal("ModAdmPwdDlg.qnsrqrmm", "请您输入确认密码！"));
				etComfirPwd.requestFocus();
				return;
			}
									
			// On a mismatch both fields are cleared and focus returns to the first, so both
			// passwords are typed again.
			if (!newPwd.equals(newComPwd)) {  
				showMsgDlg(getStrVal("ModAdmPwdDlg.qryw", "【新的密码】与【确认密码】不一致，请您重新输入，谢谢！"));
				etPwd.setText("");
				etComfirPwd.setText("");
				etPwd.requestFocus();
				return;
			}
			
			// Reached only when both entries are non-empty and equal; the trimmed value is what
			// gets stored.
			setAppCfgPara("SQL_KEY_ADMINPASS", newPwd);
			showMsgDlg(getStrVal("ModAdmPwdDlg.mmxgcg", "密码修改成功！"));
			// The dialog closes only on success; each earlier return keeps it open for correction.
			dismiss();
		}
	}
	
	private class Cancel extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			// Closes without reading the fields, so nothing is saved.
			dismiss();
		}
	}
}
