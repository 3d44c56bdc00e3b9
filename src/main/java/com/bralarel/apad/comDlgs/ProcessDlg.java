/*
 * Shows a progress message and a bar that other code drives through messages. getHandler returns
 * one lazily made Handler. Each message carries the progress in what and optional text in obj, and
 * handling it updates the title, rebuilds the bar and dismisses the dialog once progress reaches
 * 100.
 */
package com.bralarel.apad.comDlgs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;

public class ProcessDlg extends DlgBase {
	private Handler						handler		 = null;
	private TextView					tvTitle;
	private LinearLayout			progressBar;

	public ProcessDlg(Context context) {
		super(context, 533, 127);
	}

	/**
	 * 生成布局
	 * 
	 * @return
	 */
	@Override
	public View crtContentView() {
		tvTitle = new ConvertingTextView(this.getContext());
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.comSize);
		tvTitle.setTextColor(g_colorInTitle);

		// 进度条
		progressBar = new LinearLayout(this.getContext());

		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addGlue(20);
		layout.add(progressBar, 390);
		layout.addGlue(410);

		LinearLayout ll = new LinearLayout(this.getContext());
		layout.doLayout(ll);

		// 主布局
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.add(tvTitle, 67);
		layout.add(ll, 90);
		layout.addGlue(98);

		LinearLayout mainLayout = new LinearLayout(this.getContext());
		mainLayout.setBackgroundResource(R.drawable.process_dlg_bg);
		layout.doLayout(mainLayout);
		return mainLayout;
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	private void setProcess(int progress) {
		// Only the upper bound is clamped here, so for example 150 becomes 100.
		if (progress > 100) {
			progress = 100;
		}

		// 控件设置
		final int w = progress;
		Bitmap bmp = BitmapFactory.decodeResource(this.getContext().getResources(),
				R.drawable.process_dlg_pb_bg);
		BitmapDrawable bd = new BitmapDrawable(bmp);
		bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		bd.setDither(true);

		LinearLayout deftLayout = new LinearLayout(this.getContext());
		deftLayout.setBackgroundDrawable(bd);

		int[] colors = new int[2];
		colors[0] = Color.rgb(190, 190, 190);
		colors[1] = Color.rgb(245, 245, 245);
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, colors);

		LinearLayout totalLayout = new LinearLayout(this.getContext());
		totalLayout.setBackgroundDrawable(gd);

		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		// With progress 40 the tiled part is added at 40 and the gradient part at 100. Both views
		// and the bitmap are made anew on every call and laid into the same progressBar.
		layout.add(deftLayout, w);
		layout.add(totalLayout, 100);
		layout.doLayout(this.progressBar);
	}

	/**
	 * 获得进度消息处理器
	 * 
	 * @return
	 */
	public Handler getHandler() {
		// The Handler binds to the looper of the thread that first calls this method. Because
		// handleMessage changes views, that must be the thread that owns them, though any thread
		// may send messages to it.
		if (handler == null)
			handler = new HandlerInner();
		return handler;
	}

	// handler功能服务
	private class HandlerInner extends Handler {

		public HandlerInner() {
		}

		@Override
		public void handleMessage(Message msg) {
			// 1、进度
			int progress = msg.what;
			String value;
			// A null obj or empty text leaves the current title in place; for any other object,
			// its toString becomes the title.
			if (msg.obj == null) {
				value = "";
			} else{
				value = msg.obj.toString();
			}
			
			if(!value.equals("")){
				tvTitle.setText(value);
			}
			setProcess(progress);

			// Progress of 100 or above closes the dialog. The isShowing
			// check avoids dismissing a dialog that is already closed.
			if (isShowing() && progress >= 100) {
				dismiss();
			}
		}
	}
	
}
