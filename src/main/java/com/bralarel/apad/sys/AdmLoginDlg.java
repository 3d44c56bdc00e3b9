/*
 * Builds a fixed-size number-pad dialog that checks a typed password against a stored
 * administrator password. A correct password either opens the system settings dialog or shuts the
 * app down. crtContentView stacks a title, a password field, a key pad and a button row, each
 * built by its own helper. The helpers also store the widgets in fields that the click handlers
 * later read. The forExit flag passed to the constructor chooses both the title text and what a
 * correct password does.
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
import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.GridLayoutEx;

import java.util.List;
import java.util.Vector;

/******************************************
 * 【描 述】：管理员登陆对话框
 */
public class AdmLoginDlg extends DlgBase
{
	private TextView  				tvTitle;
	private TextView		  		tvPwd;
	private EditText	   	  		etPwd;	
	private ImageButtonEx	  		btnCancel;
	private ImageButtonEx	  		btnCommit;
	/**
	 * Set only by the constructor; when true, a correct password quits the app instead of opening
	 * the settings dialog.
	 */
	private Boolean                 forExit = false; 
	
	/**
	 * Non-null only when the dialog was created with a MainActivity as its context; the exit path
	 * finishes that activity before ending the process.
	 */
	private MainActivity 			mainActivity;
	
	
	public AdmLoginDlg(Context context)
	{
		this(context,false);
	}
	
	public AdmLoginDlg(Context context,Boolean forExit)
	{
		super(context,533,546);
		this.forExit = forExit;
		// Any other context leaves mainActivity null, and the exit path then skips finishing an
		// activity and only ends the process.
		if (context instanceof MainActivity){
			mainActivity = (MainActivity)context;
		}
	}

	/**
	 * Builds the Cancel/OK row. A first pass places the two buttons between glue gaps into
	 * btnLayout. The same builder, switched to vertical, then pads that row above and below inside
	 * the returned container.
	 */
	private View crtFuncView(){
		btnCommit = new ImageButtonEx(getContext(),R.drawable.adm_login_commit_up,R.drawable.adm_login_commit_down);
		btnCommit.setOnClickListener(new Commit());
		btnCommit.setText(getStrVal("Comm.qd", "确定"));	//确定
		btnCommit.setTextColor(Color.BLACK);
		btnCommit.setTextSize(FontSizeMgr.comSize);
		
		btnCancel = new ImageButtonEx(getContext(),R.drawable.adm_login_cancel_up,R.drawable.adm_login_cancel_down);
		btnCancel.setOnClickListener(new Cancel());
		btnCancel.setText(getStrVal("Comm.qx", "取消"));	//取消
		btnCancel.setTextColor(Color.BLACK);
		btnCancel.setTextSize(FontSizeMgr.comSize);
		
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.addGlue(25);
		layout.add(btnCancel,185);
		layout.addGlue(230);
		layout.add(btnCommit,380);
		layout.addGlue(410);
		LinearLayout btnLayout  = new LinearLayout(getContext());
		layout.doLayout(btnLayout);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addGlue(20);
		layout.add(btnLayout,95);
		layout.addGlue(115);

		LinearLayout container  = new LinearLayout(getContext());
		layout.doLayout(container);
		return container;
	}
	
	
	
	
	/**
	 * Makes twelve keys in this order: digits 1 to 9, then 0 and 00 as text keys, each bound to
	 * KeyBorad with its own label, and last an image-only key bound to BackKey. The add order
	 * decides where each key lands in the grid.
	 */
	private View crtKeyView(){
		List<String> keys = new Vector<String>();
		for(int i = 1;i<=9;i++){
			keys.add(String.valueOf(i));
		}
		keys.add("0");
		keys.add("00");
		
		GridLayoutEx gridLayout = new GridLayoutEx(3,4);
		for (String str : keys) {
			ImageButtonEx btnImage = new ImageButtonEx(getContext(),R.drawable.adm_login_key_up,R.drawable.adm_login_key_down);
			btnImage.setText(str);
			btnImage.setTextSize(FontSizeMgr.comSize);
			btnImage.setTextColor(Color.BLACK);
			btnImage.setOnClickListener(new KeyBorad(str));
			gridLayout.add(btnImage);
        }
		ImageButtonEx btnImage = new ImageButtonEx(getContext(),R.drawable.adm_login_back_up,R.drawable.adm_login_back_down);
		btnImage.setOnClickListener(new BackKey());
		btnImage.setTextSize(FontSizeMgr.comSize);
		btnImage.setTextColor(Color.BLACK);
		gridLayout.add(btnImage);
		
		LinearLayout keyLayout  = new LinearLayout(getContext());
		gridLayout.doLayout(keyLayout);

		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.addGlue(25);
		layout.add(keyLayout,380);
		layout.addGlue(410);
		LinearLayout container = new LinearLayout(getContext());
		layout.doLayout(container);
		return container;
	}
	
	
	private View crtPwdView(){
		tvPwd= new ConvertingTextView(getContext());
		tvPwd= new ConvertingTextView(getContext());
		tvPwd.setText(getStrVal("Comm.mm", "密码："));	//密码：
		tvPwd.setTextColor(Color.BLACK);
		tvPwd.setTextSize(FontSizeMgr.comSize);
		tvPwd.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		
		etPwd= new InputView(getContext());
		etPwd.setTextColor(Color.BLACK);
		etPwd.setTextSize(FontSizeMgr.comSize);
		// Masks the typed characters on screen; Commit still reads the plain text from etPwd.
		etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		BorderLayout borderlayout = new BorderLayout();	
		borderlayout.add(etPwd, BorderLayout.POSTION.CENTER);
		LinearLayout layoutPwd = new LinearLayout(getContext());
		layoutPwd.setBackgroundResource(R.drawable.adm_login_pwd);
		borderlayout.doLayout(layoutPwd);

		LinearLayout centerContainer = new LinearLayout(getContext());
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.add(tvPwd, 105);
		layout.add(layoutPwd, 380);	
		layout.addGlue(410);
		layout.doLayout(centerContainer);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addGlue(25);
		layout.add(centerContainer, 70);
		layout.addGlue(80);
		
		LinearLayout container  = new LinearLayout(getContext());
		layout.doLayout(container);
		return container;
	}
	
	
	private View crtTitleView(){
		tvTitle = new ConvertingTextView(getContext());
		if(forExit){
			tvTitle.setText(getStrVal("AdmLoginDlg.glydl", "操作授权：【退出系统】"));	//"操作授权：【退出系统】"
		}else{
			tvTitle.setText(getStrVal("AdmLoginDlg.glydl", "管理员登录"));	//"管理员登录"
		}
		tvTitle.setTextColor(this.g_colorInTitle);
		tvTitle.setTextSize(FontSizeMgr.comSize+5);
		tvTitle.setGravity(Gravity.CENTER);
		return tvTitle;
	}
	
	@Override
	public LinearLayout crtContentView() {
		// Sections are added top to bottom at increasing positions. Each helper call also fills
		// the widget fields used by the handlers, so those fields exist only after this method
		// runs.
		AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();
		absLayout.setOrientation(LinearLayout.VERTICAL);
		absLayout.add(crtTitleView(), 70);
		absLayout.add(crtPwdView(), 160);     //密码输入框布局
		absLayout.add(crtKeyView(), 325);    	//键盘布局
		absLayout.add(crtFuncView(), 420);     // 按钮布局
		
		LinearLayout container = new LinearLayout(getContext());
		container.setBackgroundResource(R.drawable.adm_login_bg);
		absLayout.doLayout(container);
		return container;
	}

	private class Cancel implements View.OnClickListener{
		@Override
		public void onClick(View arg0){
			dismiss();
		}
	}
	
	/**
	 * @描述 提交操作
	 */
	private class Commit implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// The text is trimmed before both the empty check and the comparison, so a field
			// holding only spaces counts as no password.
			String pwd = etPwd.getText().toString().trim();
			if(pwd.equals("")){
				showMsgDlg(getStrVal("AdmLoginDlg.srmm", "请您输入密码！"));	//"请您输入密码！"
			}else{
				// The shop setting WLAdminPwd is used first. Only when it is null or empty (as
				// judged by isNullStr) does the app configuration value SQL_KEY_ADMINPASS apply,
				// with the literal given as its default.
				String admPwd = ShopSettings.getInstance(getContext()).getString("WLAdminPwd", "");
				if(isNullStr(admPwd)){
					admPwd = getAppCfgPara("SQL_KEY_ADMINPASS", "1000");
				}
				// The comparison is exact and case-sensitive. On a mismatch the field is cleared
				// so the next attempt starts empty, and the dialog stays open.
				if(!admPwd.equals(pwd)){
					showMsgDlg(getStrVal("AdmLoginDlg.mmbzq", "密码不正确，请您重新输入，谢谢！"));	//"密码不正确，请您重新输入，谢谢！"
					etPwd.setText("");
				}else{
					// Exit mode finishes the main activity if one is known, then ends the whole
					// process with System.exit, so this dialog is never explicitly dismissed on
					// this path.
					if(forExit){
						if(mainActivity !=null)
						{
							mainActivity.finish();
						}
						System.exit(0);
						return ;
					} else{
						
						// Otherwise the settings dialog is opened and this login dialog closes; no
						// login state is kept here.
						SysSettingDlg dlg= new SysSettingDlg(getContext());
						dlg.show();
						dismiss();
					}
				}
				}
			}

	}	

}
