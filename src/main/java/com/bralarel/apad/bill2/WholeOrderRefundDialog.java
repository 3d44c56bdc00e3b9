/*
 * Dialog for refunding a whole order: a title, a grid of reason buttons, and cancel and confirm
 * buttons. onStart clears the chosen reason and starts RefundReasonLoadTask, which fills
 * buttonsLayout and picks the first reason by default. Each reason button gets a ReasonListener
 * built with its reason, confirm gets a CancelAllListener built with this dialog, and cancel only
 * dismisses.
 */
package com.bralarel.apad.bill2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;

public final class WholeOrderRefundDialog extends ScaledDialog
{
	private TextView titleView;
	LinearLayout buttonsLayout;
	/**
	 * Chosen reason name; null from onStart until the load task picks the first reason.
	 */
	String selectedKey;
	String title;
	TableInfo callback;
	
	public WholeOrderRefundDialog(Context context)
	{
		super(context, 468, 481);
	}
	
	/**
	 * Stacks the title, the reason area and a bottom row with cancel on the left and confirm on
	 * the right.
	 */
	@Override
	public final View createView()
	{
		buttonsLayout = new LinearLayout(getContext());
		buttonsLayout.setBackgroundColor(Color.RED);
		
		WeightedSpacingCollector outerCollector = new WeightedSpacingCollector();
		outerCollector.setOrientation(LinearLayout.VERTICAL);
		
		// 第一部分：标题
		titleView = new ConvertingTextView(getContext());
		titleView.setText(getPreference("QuanDanTuiCaiDlg.qdtc", "全单退菜"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(Dimens.textSize03);
		titleView.setTextColor(BROWN_COLOR);
		outerCollector.addView(titleView, 50);
		outerCollector.addSpacer(70);
		
		// 第二部分：退菜原因
		buttonsLayout = new LinearLayout(getContext());
		WeightedSpacingCollector wsc = new WeightedSpacingCollector();
		wsc.addSpacer(15);
		// This second buttonsLayout, not the one created at the top of the method, is placed in
		// the layout and filled by RefundReasonLoadTask.
		wsc.addView(buttonsLayout, 453);
		wsc.addSpacer(468);
		
		LinearLayout layout = new LinearLayout(getContext());
		wsc.render(layout);
		outerCollector.addView(layout, 375);
		outerCollector.addSpacer(395);
		
		// 第三部分：按钮
		BackgroundTextButton confirmButton =
			new BackgroundTextButton(getContext(),
					R.drawable.kai_tai_commit_up,
					R.drawable.kai_tai_commit_down);
		confirmButton.setText(getPreference("Comm.qd", "确定"));
		confirmButton.setTextColor(Color.BLACK);
		confirmButton.setTextSize(Dimens.textSize04);
		confirmButton.setOnClickListener(new CancelAllListener(this));
		
		BackgroundTextButton cancelButton =
			new BackgroundTextButton(getContext(),
					R.drawable.kai_tai_cancel_up,
					R.drawable.kai_tai_cancel_down);
		cancelButton.setText(getPreference("Comm.qx", "取消"));
		cancelButton.setTextColor(Color.BLACK);
		cancelButton.setTextSize(Dimens.textSize04);
		cancelButton.setOnClickListener(new CloseClickListener2(this));
		
		wsc = new WeightedSpacingCollector();
		wsc.setOrientation(LinearLayout.HORIZONTAL);
		wsc.addSpacer(58);
		wsc.addView(cancelButton, 186);
		wsc.addSpacer(282);
		wsc.addView(confirmButton, 410);
		wsc.addSpacer(468);
		
		layout = new LinearLayout(getContext());
		wsc.render(layout);
		outerCollector.addView(layout, 461);
		outerCollector.addSpacer(481);
		
		layout = new LinearLayout(getContext());
		layout.setBackgroundResource(R.drawable.bill_func_dlg_bg);
		outerCollector.render(layout);
		
		return layout;
	}
	
	public final void setCallback(TableInfo billMgrDialog2)
	{
		callback = billMgrDialog2;
	}
	
	public final void setDialogTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * createView must have run, because the task renders into buttonsLayout.
	 */
	final void loadRefundReasons()
	{
		new RefundReasonLoadTask(this).execute("");
	}
	
	@Override
	protected final void onStart()
	{
		super.onStart();
		
		// Cleared on every start so the load task picks the first reason again.
		selectedKey = null;
		
		loadRefundReasons();
	}
}
