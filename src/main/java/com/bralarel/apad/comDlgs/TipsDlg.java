/*
 * Shows a text tip in a dialog that closes itself after a delay. The caller sets the text with
 * setTips, and can change the delay with setShowTime, before calling show. show starts a
 * background task that opens the dialog, waits showTime in the background and then dismisses it.
 * onStart copies the stored text into the label that crtContentView built.
 */
package com.bralarel.apad.comDlgs;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.widget.ConvertingTextView;

/**
 * 显示几秒钟用户就看不见的信息对话框
 * 
 */
public class TipsDlg extends DlgBase
{
	private String tips;
	private long showTime = 1 * 1000L; //默认显示时间
	
	public TipsDlg(Context context)
	{
		super(context, 492, 117);
	}
	
	private TextView tvTitle;
	@Override
	public View crtContentView()
	{
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.comSize);
		tvTitle.setTextColor(g_colorInTitle);
		tvTitle.setBackgroundResource(R.drawable.process_dlg_bg);
		return tvTitle;
	}
	
	public long getShowTime()
	{
		return showTime;
	}

	@Override
	protected void onStart()
	{
		// The label is filled at start rather than in setTips, so it shows whatever setTips stored
		// most recently before the dialog started.
		tvTitle.setText(tips);
		super.onStart();
	}

	public void setShowTime(long showTime)
	{
		this.showTime = showTime;
	}
	
	public void setTips(String tips)
	{
		this.tips = tips;
	}
	
	@Override
	public void show()
	{
		// onPreExecute runs on the calling thread before the background work, so the dialog
		// appears first. doInBackground then waits showTime off the UI thread, and onPostExecute
		// dismisses the dialog once the wait ends.
		new AsyncTask<String, String, String>()
		{
			@Override
			protected String doInBackground(String... params)
			{
				sleepEx(showTime);
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				dismiss();
			}

			@Override
			protected void onPreExecute()
			{
				// This calls the parent show directly, because this class's own show would start
				// another timing task.
				TipsDlg.super.show();
			}
		}
		.execute("");
	}
}
