/*
 * Asks for a decimal amount with an on-screen digit keypad and blocks the caller until the dialog
 * closes. The caller sets a title, a prompt and a starting amount, then calls show, which runs a
 * nested Looper.loop. The dismiss override posts a message whose handler throws, ending that loop,
 * so every dismiss ends the wait. Commit parses the entry into amount and sets changed to true,
 * Cancel sets changed to false, and the caller reads both through the getters after show returns.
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
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class GetAmountDlg extends PhoneDlgBase {

	private TextView			 tvTitle;
	private TextView			 tvAmount;

	private InputView	edAmount;

	private String			 title;
	private String			 amountTips;

	// 变量
	private BigDecimal	 amount;
	/**
	 * A Boolean rather than a boolean, so it stays null until a button or setChanged sets it; a
	 * dismiss that comes from neither Commit nor Cancel leaves the earlier value.
	 */
	private Boolean			changed;

	// 消息处理
	private Handler			 mHandler;

	public GetAmountDlg(Context context) {
		super(context, 468, 481);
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

		aly.add(crtTitleView(), 45);
		aly.addGlue(65);

		aly.add(crtInputView(), 140);
		aly.addGlue(165);

		aly.add(crtBtnView(), 410);
		aly.addGlue(480);

		LinearLayout layout = new LinearLayout(this.getContext());
		layout.setBackgroundResource(R.drawable.get_amount_dlg_bg);

		aly.doLayout(layout);

		return layout;
	}

	@Override
	public void dismiss() {
		// The message is posted after the window is dismissed, and handling it ends the nested
		// loop in show. mHandler is assigned only in show, so dismiss expects show to have run
		// first.
		super.dismiss();
		Message m = mHandler.obtainMessage();
		mHandler.sendMessage(m);
	}

	/**
	 * 获得值
	 * 
	 * @return
	 */
	public BigDecimal getAmount() {
		return amount;
	}

	/**
	 * 获得值
	 * 
	 * @return
	 */
	public Boolean getChanged() {
		return changed;
	}

	@Override
	protected void onStart() {
		super.onStart();
		tvTitle.setText(title);
		tvAmount.setText(amountTips);
		// amount must be set to a non-null value before the dialog starts, because its doubleValue
		// is read here; the entry is then selected and focused for editing.
		edAmount.setText(cvtDouble(amount.doubleValue()));
		edAmount.selectAll();
		edAmount.requestFocus();
	}

	/**
	 * 设置初始值
	 * 
	 * @param amount
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * 设置金额提示
	 * 
	 * @param val
	 */
	public void setAmountTips(String val) {
		this.amountTips = val;
	}

	/**
	 * 设置金额变化标志
	 * 
	 * @param changed
	 */
	public void setChanged(Boolean changed) {
		this.changed = changed;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 打开窗口
	 */
	@Override
	public void show() {
		// The no-argument Handler binds to the looper of the thread calling show, which is the
		// loop run below that receives the dismiss message.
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
	}

	/**
	 * 生成按钮
	 */
	private View crtBtnView() {

		// 1、按钮
		AbsoluteLayoutEx baly = new AbsoluteLayoutEx();
		baly.addGlue(20);
		// The keypad goes on the left and the Commit/Cancel column on the right, in call order.
		baly.add(crtKeyboardView(), 355);
		baly.addGlue(360);
		baly.add(crtFuncView(), 455);
		baly.addGlue(470);

		LinearLayout btnLayout = new LinearLayout(this.getContext());
		baly.doLayout(btnLayout);

		return btnLayout;

	}

	/**
	 * 生成功能按钮
	 * 
	 * @return
	 */
	private View crtFuncView() {
		// 确定
		ImageButtonEx btnCommit = new ImageButtonEx(getContext(),
				R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
		btnCommit.setText(getStrVal("Comm.q|d", "确\n定"));
		btnCommit.setTextColor(Color.BLACK);
		btnCommit.setTextSize(getComFontSize());
		btnCommit.setOnClickListener(new Commit());

		// 取消
		ImageButtonEx btnCancel = new ImageButtonEx(getContext(),
				R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
		btnCancel.setText(getStrVal("Comm.q|x", "取\n消"));
		btnCancel.setTextColor(Color.BLACK);
		btnCancel.setTextSize(getComFontSize());
		btnCancel.setOnClickListener(new Cancel());

		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.add(btnCommit, 110);
		layout.addGlue(120);
		layout.add(btnCancel, 245);

		LinearLayout llayout = new LinearLayout(this.getContext());
		layout.doLayout(llayout);

		return llayout;
	}

	/**
	 * 生成输入区域
	 * 
	 * @return
	 */
	private View crtInputView() {
		AbsoluteLayoutEx aly = new AbsoluteLayoutEx();
		aly.setOrientation(LinearLayout.HORIZONTAL);

		// tvAmount
		tvAmount = new ConvertingTextView(getContext());
		edAmount = new InputView(getContext());

		tvAmount.setTextColor(Color.BLACK);
		tvAmount.setTextSize(getComFontSize());
		tvAmount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		edAmount.setTextColor(Color.BLACK);
		edAmount.setTextSize(getComFontSize());
		
		// 选中
		ImageButtonEx btnSelect = new ImageButtonEx(getContext(),
				R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		btnSelect.setOnClickListener(new Select(edAmount));
		btnSelect.setTextSize(getComFontSize());
		btnSelect.setText(getStrVal("Comm.xz", "选中"));
		
		aly.addGlue(20);
		aly.add(tvAmount, 175);
		// The label, entry field and select button sit side by side in call order.
		aly.add(edAmount, 365);
		aly.add(btnSelect, 455);
		aly.addGlue(470);

		LinearLayout layout = new LinearLayout(getContext());
		aly.doLayout(layout);

		// The same builder is reused: after the row is laid out into layout, the orientation
		// becomes vertical and that row is added as a single child of the returned view.
		aly.setOrientation(LinearLayout.VERTICAL);
		aly.add(layout, 60);
		aly.addGlue(75);

		LinearLayout titleLy = new LinearLayout(this.getContext());
		aly.doLayout(titleLy);

		return titleLy;
	}

	/**
	 * 生成键盘
	 * 
	 * @return
	 */
	private View crtKeyboardView() {
		List<String> list = new Vector<String>();
		for (int i = 1; i <= 9; i++) {
			list.add(String.valueOf(i));
		}
		list.add("0");
		list.add(".");

		// 数字键盘
		GridLayoutEx gridLayout = new GridLayoutEx(4, 3);
		for (String s : list) {
			ImageButtonEx imageButton = new ImageButtonEx(getContext(),
					R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
			imageButton.setOnClickListener(new DlgBase.KeyBorad(s));
			imageButton.setText(s);
			imageButton.setTextColor(Color.BLACK);
			imageButton.setTextSize(FontSizeMgr.comSize);

			gridLayout.add(imageButton);
		}

		ImageButtonEx imageButton = new ImageButtonEx(getContext(),
				R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
		imageButton.setOnClickListener(new DlgBase.BackKey());
		gridLayout.add(imageButton);

		LinearLayout layout = new LinearLayout(this.getContext());
		gridLayout.doLayout(layout);
		return layout;
	}

	/**
	 * 生成标题
	 * 
	 * @return
	 */
	private View crtTitleView() {
		tvTitle = new ConvertingTextView(this.getContext());
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(g_colorInTitle);

		return tvTitle;
	}

	/**
	 * 点击选中按钮
	 */
	private class Select extends OnClickListenerEx{
		InputView et;
		
		public Select(InputView et){
			this.et = et;
		}
		
		@Override
		public void onClickEx(View v) {
			et.selectAll();
			et.requestFocus();
		}
	}
	
	/**
	 * 点击取消按钮
	 */
	private class Cancel extends OnClickListenerEx{
		@Override
		public void onClickEx(View v) {
			// amount is left untouched here, so after Cancel getAmount still returns the starting
			// value.
			changed = false;
			dismiss();
		}
	}

	/**
	 * 点击确定按钮
	 */
	private class Commit extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			// 检查
			BigDecimal curAmount = null;
			try {
				// The text goes through Double.valueOf and then BigDecimal.valueOf: "12.5" gives
				// 12.5 and "1e2" gives 100.0, while empty text or a lone "." throws in
				// Double.valueOf and "NaN" throws in BigDecimal.valueOf.
				curAmount = BigDecimal
						.valueOf(Double.valueOf(edAmount.getText().toString()));
			} catch (Exception ex) {
				// On any parse failure the dialog stays open with the entry selected, and amount
				// and changed keep their values.
				edAmount.selectAll();
				edAmount.requestFocus();
				return;
			}

			amount = curAmount;
			changed = true;
			dismiss();
		}
	}
}
