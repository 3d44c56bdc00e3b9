/*
 * Shows a dialog with a title line and a MoreShiFa panel for one food record. setFoodPID must be
 * called before the dialog starts; onStart calls refresh, which reads the record's name and bill
 * PID in the background, then sets the title, passes both PIDs to the panel and refreshes it.
 * setCloseAction uses shiFaView, so it needs crtContentView to have run first.
 */
package com.bralarel.apad.shifa;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.spring.SpringEx;

public class ShiFaDlg extends DlgBase {
	private TextView tvTitle;
	private Integer foodPID;
	private Integer billPID;
	private MoreShiFa shiFaView;

	public ShiFaDlg(Context context) {
		super(context);
	}

	private View crtShiFaView() {
		shiFaView = new MoreShiFa(getContext());
		shiFaView.initComponents();

		return shiFaView.getContentView();
	}

	private View crtTitleView() {
		// isBigFont always returns false, so the title uses size 30.
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setGravity(Gravity.CENTER);
		if (isBigFont()) {
			tvTitle.setTextSize(20.0f);
		} else {
			tvTitle.setTextSize(30.0f);
		}
		tvTitle.setTextColor(Color.WHITE);

		return tvTitle;
	}

	private boolean isBigFont() {
		return false;
	}

	private void refresh() {
		new AsyncTask<String, String, String>() {
			String xfcpName = "";
			String strZf = "";

			@Override
			protected String doInBackground(String... paramaters) {
				String sql = "";
				sql += "SELECT xfcp.XiaFeiCaiPingName xfcpName\n";
				sql += "       ,IFNULL(xfcp.ZuoFa,'') zf\n";
				// The third column is the bill PID, stored through setBillPID.
				sql += "       ,xfcp.XiaoFeiD\n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += String.format("WHERE xfcp.PID = %d\n", foodPID);

				try {
					SpringEx.CursorEx cursor = executeSqlRetObj(sql);
					xfcpName = cursor.getString(0);
					strZf = cursor.getString(1);
					setBillPID(cursor.getInt(2));
				} catch (Exception exp) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exp));
				}

				return null;
			}

			@Override
			protected void onPostExecute(String arg0) {
				tvTitle.setText(xfcpName);

				shiFaView.setCurBillPID(billPID);
				shiFaView.setCurFoodPID(foodPID);
				shiFaView.refresh();
			}
		}.execute("");
	}

	@Override
	public View crtContentView() {
		AbsoluteLayoutEx rv = new AbsoluteLayoutEx();
		rv.setOrientation(LinearLayout.VERTICAL);
		// Title and panel are added with 60 and 800 in a vertical AbsoluteLayoutEx.
		rv.add(crtTitleView(), 60);
		rv.add(crtShiFaView(), 800);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setBackgroundResource(R.drawable.bill_mgr_bg1);
		rv.doLayout(layout);

		return layout;
	}

	public Integer getBillPID() {
		return billPID;
	}

	public Integer getFoodPID() {
		return foodPID;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on each start, so a reopened dialog re-reads the current food record.
		refresh();
	}

	public void setBillPID(Integer billPID) {
		this.billPID = billPID;
	}

	public void setCloseAction(OnClickListenerEx action) {
		shiFaView.getBtnQuit().setOnClickListener(action);
	}

	public void setFoodPID(Integer foodPID) {
		this.foodPID = foodPID;
	}
}
