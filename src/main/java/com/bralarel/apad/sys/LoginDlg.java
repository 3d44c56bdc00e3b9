/*
 * Shows a user login dialog with account and password fields and an on-screen number pad. On OK it
 * sends the credentials as a DL request and, on success, records the user in the in-memory
 * parameter store. show() blocks its caller by running a nested Looper loop. The loop ends when
 * dismiss() posts a message to a handler that throws. This lets the caller read isDataChanged()
 * right after show() returns to learn whether login succeeded. onStart prefills the last account
 * from the same store, read on a background thread.
 */
package com.bralarel.apad.sys;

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
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;

import java.util.List;
import java.util.Vector;

/**
 * 用户登录窗口
 *
 */
public class LoginDlg extends DlgBase {
	private TextView   tvTitle;
	private TextView   tvUsr,tvPwd;
	private EditText   etUsr,etPwd;

	/**
	 * Created in show() on the calling thread. Every dismiss() posts to it, so show() must have
	 * run before dismiss() is called.
	 */
	private Handler mHandler;
	
	/**
	 * True only after a successful login. Cancel resets it to false, so a reused dialog does not
	 * report an earlier success.
	 */
	private boolean    isDataChanged = false;
	
	public LoginDlg(Context context) {		
		super(context,600,674);
	}
	
	
	/**
	 * Stacks the input rows, key pad and button row into one vertical column. It then reuses the
	 * builder horizontally to place that column between side margins.
	 */
	private View crtCenterView(){
		AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();
		absLayout.setOrientation(LinearLayout.VERTICAL);
		absLayout.add(crtInputView(), 230);
		absLayout.add(crtKeyboardView(), 585);
		absLayout.addGlue(615);
		
		absLayout.add(crtFuncBtnView(), 700);
		absLayout.addGlue(735);
		
		LinearLayout layoutContainer = new LinearLayout(getContext());
		absLayout.doLayout(layoutContainer);
		
		absLayout.setOrientation(LinearLayout.HORIZONTAL);
		absLayout.addGlue(70);
		absLayout.add(layoutContainer, 410);
		absLayout.addGlue(480);
		
		LinearLayout container = new LinearLayout (getContext());
		absLayout.doLayout(container);
		return container;
	}
	
	/**
	 * 功能按钮视图
	 * @return
	 */
	private View crtFuncBtnView(){
		ImageButtonEx btCommit = new ImageButtonEx(getContext(),R.drawable.adm_login_commit_up,R.drawable.adm_login_commit_down);
		btCommit.setOnClickListener(new Commit());
		btCommit.setText(getStrVal("Comm.qd", "确定"));//"确定"
		btCommit.setTextSize(super.getComFontSize());

		ImageButtonEx btCance = new ImageButtonEx(getContext(),R.drawable.adm_login_cancel_up,R.drawable.adm_login_cancel_down);
		btCance.setOnClickListener(new Cancel());
		btCance.setText(getStrVal("Comm.qx", "取消"));//"取消"
		btCance.setTextSize(super.getComFontSize());
		
		AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();
		absLayout.add(btCance,125);
		absLayout.addGlue(210);
		absLayout.add(btCommit,340);
		
		LinearLayout layoutContainer = new LinearLayout(getContext());
		absLayout.doLayout(layoutContainer);
		
		return layoutContainer;
	}
	
	/**
	 * 用户名和密码信息输入视图。
	 * @return
	 */
	private View crtInputView(){
		AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();
		absLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		tvUsr = new ConvertingTextView(getContext());
		etUsr = new InputView(getContext());
		tvUsr.setText(getStrVal("LoginDlg.zh", "账号："));//"账号："
		tvUsr.setTextSize(getComFontSize());
		tvUsr.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tvUsr.setTextColor(Color.BLACK);
		
		etUsr.setTextSize(getComFontSize());
		etUsr.setBackgroundResource(R.drawable.adm_login_pwd);
		etUsr.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		
		LinearLayout l = new LinearLayout(getContext());
		absLayout.add(tvUsr,90);
		absLayout.add(etUsr, 340);		
		absLayout.doLayout(l);
		
		tvPwd = new ConvertingTextView(getContext());		
		etPwd = new InputView(getContext());
		tvPwd.setText(getStrVal("Comm.mm", "密码："));//"密码："
		tvPwd.setTextSize(getComFontSize());
		tvPwd.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tvPwd.setTextColor(Color.BLACK);
		
		etPwd.setTextSize(getComFontSize());
		etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		etPwd.setBackgroundResource(R.drawable.adm_login_pwd);
		etPwd.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		
		LinearLayout l1 = new LinearLayout(getContext());
		absLayout.add(tvPwd,90);
		absLayout.add(etPwd, 340);
		absLayout.doLayout(l1);
		
		absLayout.setOrientation(LinearLayout.VERTICAL);
		absLayout.addGlue(55);
		absLayout.add(l, 120);
		absLayout.addGlue(140);
		absLayout.add(l1, 205);
		absLayout.addGlue(230);
		LinearLayout container = new LinearLayout(getContext());
		absLayout.doLayout(container);
		return container;
	}
	
	/**
	 * 操作键盘视图。
	 * @return
	 */
	private View crtKeyboardView(){
		//创建数字
		List<String> keys = new Vector<String>();
		for(int i = 1;i <= 9;i ++){
			keys.add(String.valueOf(i));
		}
		keys.add("0");
		keys.add("00");
		
		// Holds twelve buttons: 1 to 9, 0, 00 and the back key.
		GridLayoutEx gridLayout = new GridLayoutEx(4,3);
		for(String key : keys){
			ImageButtonEx bt = new ImageButtonEx(getContext(),R.drawable.adm_login_key_up,R.drawable.adm_login_key_down);
			bt.setOnClickListener(new KeyBorad(key));
			bt.setText(key);
			bt.setTextColor(Color.BLACK);			
			bt.setTextSize(FontSizeMgr.comSize);
			gridLayout.add(bt);
		}
		
		// Image-only key bound to BackKey; it is added last, so it comes after 00.
		ImageButtonEx button = new ImageButtonEx(getContext(),R.drawable.adm_login_x_key_up,R.drawable.adm_login_x_key_down);
		button.setOnClickListener(new BackKey());
		gridLayout.add(button);
		LinearLayout container = new LinearLayout(getContext());
		gridLayout.doLayout(container);
		return container;
	}
	
	/**
	 * 标题视图
	 * @return
	 */
	private View crtTitleView(){
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setText(getStrVal("Comm.yhdl", "用户登 录"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(this.g_colorInTitle);
		return tvTitle;
	}
	
	@Override
	public View crtContentView() {
		AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();
		absLayout.setOrientation(LinearLayout.VERTICAL);
		absLayout.add(crtTitleView(), 70);
		absLayout.add(crtCenterView(), 674);
		LinearLayout container = new LinearLayout(getContext());
		container.setBackgroundResource(R.drawable.sys_setting_bg);
		absLayout.doLayout(container);
		
		return container;
	}
	
	private class Cancel extends OnClickListenerEx{
		@Override
		public void onClickEx(View view) {
			setDataChanged(false);
			dismiss();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		Message msg=mHandler.obtainMessage();        
        mHandler.sendMessage(msg);	
	}
	

	public boolean isDataChanged() {
		return isDataChanged;
	}

	/**
	 * 登录操作
	 *
	 */
	private class Commit extends OnClickListenerEx{
		@Override
		public void onClickEx(View view) {			
			// The account is checked before the password, and focus moves to the first empty
			// field. No request is sent until both fields pass isEmpty.
			if(isEmpty(etUsr)){
				showMsgDlg(getStrVal("LoginDlg.srzh",getStrVal("LoginDlg.srzh", "请您输入账号，谢谢！")));//"请您输入账号，谢谢！"
				etUsr.requestFocus();
			}else if(isEmpty(etPwd)){
				showMsgDlg(getStrVal("LoginDlg.srmm", "请您输入密码，谢谢！"));//"请您输入密码，谢谢！"
				etPwd.requestFocus();
			}else{
				// The request is built from the DL template and sent with sendMsg. Its WSResponse
				// is handled right here in the click handler.
				JSONObjectEx jo = getJsonObject("DL");
				jo.put("UsrID", etUsr.getText().toString());
				jo.put("Pwd", etPwd.getText().toString());
				WSResponse result = sendMsg(jo);
				// There are two failure levels. A null or unsuccessful transport result shows the
				// network error. A reply whose code is not 1 shows the server's detail text and
				// leaves the dialog open.
				if(result != null && result.isSuccess()){
					BaseResponse baseInfo = result.getBaseResponse();
					if(baseInfo.getCode() != 1){
						showMsgDlg(baseInfo.getDetail());
						return;
					}else{
						// dismiss() only queues the message that ends show()'s loop, so the lines
						// below still run before the caller resumes. Both CUR_USER and PRE_USER
						// get the account, and PRE_USER is what onStart prefills next time.
						dismiss();
                        QJCSInMemManager.getInstance().setString("CUR_USER", etUsr.getText().toString());
						QJCSInMemManager.getInstance().setString("PRE_USER", etUsr.getText().toString());
						setDataChanged(true);
					}
					
				}else{
					showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));      //网络连接失败！
				}
			}
		}
	}
	
	/**
	 * 读取上次登录的账号后再显示窗口
	 *
	 */
	@Override
	protected void onStart() {
		// super.onStart() is deferred to onPostExecute on the UI thread, so the dialog's start
		// work runs only after PRE_USER has been read. If nothing is stored, the fields are left
		// untouched.
		new AsyncTask<String,String,String>() {
			String  preUser = "";
			
			@Override
			protected String doInBackground(String... params) {
				// The null default means an unset key reaches the isNullStr check below and skips
				// the prefill.
				preUser = QJCSInMemManager.getInstance().getString("PRE_USER", null);
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				LoginDlg.super.onStart();
				if (!isNullStr(preUser)) {
					etUsr.setText(preUser);
					etPwd.requestFocus();
				}
			}
		}.execute("");
	}

	
	public void setDataChanged(boolean isDataChanged) {
		this.isDataChanged = isDataChanged;
	}
	
	@Override
	public void show(){
		// Handler() binds to the current thread's Looper. Its throw is the only exit from the
		// Looper.loop() call below.
		mHandler = new Handler() {
            public void handleMessage(Message msg) {
                throw new RuntimeException();
            }
        };
		super.show();
		//循环事件 ，直到关闭
	    try {
	        // Runs this thread's message queue inside show(), so the UI keeps responding while the
	        // caller is blocked. The RuntimeException from handleMessage is caught here, and
	        // show() then returns.
	        Looper.loop();
	    }
	    catch(RuntimeException e2) {
	    }		
		
	}
}
