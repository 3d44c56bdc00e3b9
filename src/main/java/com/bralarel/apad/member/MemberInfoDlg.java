/*
 * A modal dialog that shows the text given to setTips in one view; tapping the view closes it.
 * show() blocks in a nested Looper loop until dismiss() posts a message whose handler throws,
 * which ends the loop.
 */
package com.bralarel.apad.member;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;

public class MemberInfoDlg extends DlgBase {
	protected TextView tvTitle;
	private String tips;
	private Handler mHandler;

	public MemberInfoDlg(Context context) {
		super(context, 400, 600);
	}

	public MemberInfoDlg(Context context, int cx, int cy) {
		super(context, cx, cy);
	}

	public View crtContentView() {
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.comSize);
		tvTitle.setTextColor(g_colorInTitle);
		tvTitle.setBackgroundResource(R.drawable.process_dlg_bg);

		return tvTitle;
	}

	public void dismiss() {
		super.dismiss();
		// Requires show() to have created mHandler first.
		Message m = mHandler.obtainMessage();
		mHandler.sendMessage(m);
	}

	protected void onStart() {
		// setTips must be called before show(), because the text is copied into the view here.
		tvTitle.setText(tips);
		super.onStart();
		// Alignment and padding are reapplied after super.onStart(), replacing the centered
		// gravity set in crtContentView.
		tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvTitle.setPadding(100, 10, 100, 10);
		tvTitle.setOnClickListener(new OnClickListenerEx() {
			@Override
			public void onClickEx(View view) {
				MemberInfoDlg.this.dismiss();
			}
		});
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * 模态对话框 （重写父类方法）
	 * 
	 */
	public void show() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};
		super.show();
		try {
			Looper.loop();
		} catch (RuntimeException e2) {
			// dismiss() 通过抛出异常结束消息循环
		}
	}
}
