/*
 * Shows a yes/no confirmation box with a message and blocks the caller until a button is pressed,
 * then returns 1 for yes or 0 for no. showDialog creates a Handler, shows the dialog and runs a
 * nested Looper.loop on the calling thread. A button click reaches endDialog, which stores the
 * result and posts a message whose handler throws, and that ends the nested loop. The text given
 * to setTips is copied into the title view in onStart.
 */
package com.bralarel.apad.comDlgs;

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
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;

public class ComfirmDlg extends DlgBase {

	private TextView	 tvTitle;
	private ImageButtonEx	btnYes;
	private ImageButtonEx	btnNo;
	/**
	 * Result of the last button press, 1 from Yes and 0 from No, returned by showDialog.
	 */
	private String			 tips;
	private int					dialogResult;
	// 消息处理
	private Handler			 mHandler;

	public ComfirmDlg(Context context) {
		super(context, 455, 240);
	}

	/**
	 * 生成按钮
	 */
	private View crtBtnView() {

		btnYes = new ImageButtonEx(getContext(), R.drawable.adm_login_commit_up,
				R.drawable.adm_login_commit_down);
		btnYes.setTextColor(Color.BLACK);
		btnYes.setTextSize(FontSizeMgr.comSize);
		btnYes.setText(this.getStrVal("ComfirmDlg.yes", "是"));
		btnYes.setOnClickListener(new Yes());

		btnNo = new ImageButtonEx(getContext(), R.drawable.adm_login_cancel_up,
				R.drawable.adm_login_cancel_down);
		btnNo.setTextColor(Color.BLACK);
		btnNo.setTextSize(FontSizeMgr.comSize);
		btnNo.setText(this.getStrVal("ComfirmDlg.no", "否"));
		btnNo.setOnClickListener(new No());

		AbsoluteLayoutEx baly = new AbsoluteLayoutEx();
		baly.addGlue(40);
		// Call order sets the left-to-right order: glue, then No, glue, then Yes, then glue.
		baly.add(btnNo, 145);
		baly.addGlue(195);
		baly.add(btnYes, 305);
		baly.addGlue(345);

		LinearLayout btnLayout = new LinearLayout(this.getContext());
		baly.doLayout(btnLayout);
		return btnLayout;
	}

	/**
	 * 生成布局
	 * 
	 * @return
	 */
	@Override
	public View crtContentView() {
		AbsoluteLayoutEx aly = new AbsoluteLayoutEx();
		aly.setOrientation(LinearLayout.VERTICAL);
		aly.add(crtTitleView(), 110);
		aly.add(crtBtnView(), 160);
		aly.addGlue(185);

		LinearLayout layout = new LinearLayout(this.getContext());
		layout.setBackgroundResource(R.drawable.comfirm_dlg_bg);

		aly.doLayout(layout);

		return layout;
	}

	/**
	 * 获得 否 按钮
	 * 
	 * @return
	 */
	public ImageButtonEx getBtnNo() {
		return btnNo;
	}

	/**
	 * 获得 是 按钮
	 * 
	 * @return
	 */
	public ImageButtonEx getBtnYes() {
		return btnYes;
	}

	/**
	 * 设置值
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// tvTitle is created inside crtContentView, so this relies on the content view being built
		// before onStart; tips may be set any time before the dialog starts.
		tvTitle.setText(tips);
	}

	/**
	 * 设置 否 按钮
	 * 
	 * @param btnNo
	 */
	public void setBtnNo(ImageButtonEx btnNo) {
		this.btnNo = btnNo;
	}

	/**
	 * 设置 是 按钮
	 * 
	 * @param btnYes
	 */
	public void setBtnYes(ImageButtonEx btnYes) {
		this.btnYes = btnYes;
	}

	/**
	 * 设置标题
	 * 
	 * @param tips
	 */
	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * 生成标题
	 * 
	 * @return
	 */
	private View crtTitleView() {
		tvTitle = new ConvertingTextView(this.getContext());
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.comSize);
		tvTitle.setTextColor(g_colorInTitle);
		return tvTitle;
	}

	/**
	 * 点击否按钮
	 */
	private class No extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			endDialog(0);
		}
	}

	/**
	 * 关闭窗口
	 */
	private void endDialog(int result) {
		dismiss();
		// The result is stored before the message is posted, so it is already in place when the
		// loop in showDialog ends and reads it.
		setDialogResult(result);
		// mHandler is only assigned in showDialog, so this path needs the dialog to have been
		// opened through showDialog.
		Message m = mHandler.obtainMessage();
		mHandler.sendMessage(m);
		
	}

	/**
	 * 点击是按钮
	 */
	private class Yes extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			endDialog(1);
		}
	}

	
	/**
	 * 打开窗口
	 */
	public int showDialog() {
		// A new Handler is made on each call. Its only job is to throw when endDialog's message
		// arrives, which unwinds out of Looper.loop below.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};

		super.show();

		// 阻塞直至窗口关闭时抛出异常退出消息循环
		try {
			Looper.loop();			
		} catch (RuntimeException e2) {
		}
		// Reached only after the loop is left, so this is the value set by whichever button closed
		// the dialog.
		return dialogResult;
	}

	private void setDialogResult(int dialogResult) {
	  this.dialogResult = dialogResult;
  }
}
