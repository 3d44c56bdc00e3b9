/*
 * Builds the open-table dialog: a title, two rows that each pair a label, an input and a select
 * button, a numeric keypad, and commit and cancel buttons. The caller supplies the owning screen
 * and table id through setOwner and setTableId. ConfirmOpenTableListener later reads tableId,
 * guestCountInput and foodCardInput from this object and reports back to owner. The keypad keys
 * and backspace get listeners holding this dialog, and each select button gets a SelectAllListener
 * bound to its own input.
 */
package com.bralarel.apad.bill2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BackspaceListener;
import com.bralarel.apad.dialog3.InsertTextListener;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

import java.util.List;
import java.util.Vector;

/**
 * 搭台对话框
 * 
 */
public final class OpenTableDialog extends ScaledDialog {
	
	/**
	 * 原始宽度
	 */
	private static final int WIDTH = 468;
	
	/**
	 * 原始高度
	 */
	private static final int HEIGHT = 481;
	
	/**
	 * “搭台”文本
	 */
	private TextView titleView;
	
	/**
	 * 点菜画面
	 */
	TableInfo owner;
	
	/**
	 * 桌位编号
	 */
	String tableId = "";
	
	/**
     * “用餐人数：”标签
     */
    private TextView guestCountLabel;
	
	/**
	 * 人数输入框
	 */
	InputView guestCountInput;
	
	/**
     * “食品卡号：”标签
     */
    private TextView foodCardLabel;
    
	/**
	 * 食品卡号输入框
	 */
	InputView foodCardInput;
	
	/**
	 * ctor
	 * 
	 * @param context
	 *            上下文
	 */
	public OpenTableDialog(Context context) {
		super(context, WIDTH, HEIGHT);
	}
	
	/**
	 * 创建键盘
	 * 
	 * @return 键盘视图
	 */
	private View buildKeypad() {
		// 1 2 3 4 5 6 7 8 9 0 .
		final List<String> symbols = new Vector<String>();
		
		// Digits 1 to 9 come first, then 0 and the dot, giving 11 symbols in keypad order.
		for (int i = 1; i <= 9; i++) {
			symbols.add(String.valueOf(i));
		}
		
		symbols.add("0");
		symbols.add(".");
		
		// 布局
		final GridCollector gc = new GridCollector(4, 3);

		for (String symbol : symbols) {
			final BackgroundTextButton btn = new BackgroundTextButton(
					this.getContext(), R.drawable.adm_login_key_up,
					R.drawable.adm_login_key_down);

			// Each listener is built with this dialog and the key's own symbol, so every key
			// inserts one fixed string.
			btn.setOnClickListener(new InsertTextListener(this, symbol));
			btn.setText(symbol);
			btn.setTextColor(0xFF000000);
			btn.setTextSize(Dimens.textSize04);

			gc.addView(btn);
		}

		// 退格
		final BackgroundTextButton backBtn = new BackgroundTextButton(
				this.getContext(), R.drawable.adm_login_x_key_up,
				R.drawable.adm_login_x_key_down);

		// BackspaceListener also receives this dialog rather than a particular input.
		backBtn.setOnClickListener(new BackspaceListener(this));
		// Backspace is added last, making 12 cells (11 symbols plus this key), which matches the 4
		// by 3 grid.
		gc.addView(backBtn);

		final LinearLayout container = new LinearLayout(this.getContext());

		// The grid is rendered into a plain LinearLayout so it can be placed as a single child of
		// the bottom row.
		gc.render(container);
		
		return container;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View createView() {
		// 垂直线性容器
		final WeightedSpacingCollector lc = new WeightedSpacingCollector();
		
		// The values given to lc climb in order: 45, 65, 195, 205, 450, 480, staying under HEIGHT
		// (481).
		lc.setOrientation(LinearLayout.VERTICAL);
		
		// “搭台”文本
		this.titleView = new ConvertingTextView(this.getContext());
		this.titleView.setText(this.getPreference("DaTaiDlg.dt", "搭 台"));
		
		this.titleView.setGravity(Gravity.CENTER);
		this.titleView.setTextSize(Dimens.textSize03);
		this.titleView.setTextColor(BROWN_COLOR);
		
		lc.addView(this.titleView, 45);
		
		// 间隔
		lc.addSpacer(65);
		
		// 用餐人数 ==========================================
		// 水平线性容器
		final WeightedSpacingCollector hc = new WeightedSpacingCollector();
		
		// hc is used three times in turn: for the guest row, for the food card row, and then,
		// switched to vertical, to stack both rows. Each render call follows the views meant for
		// that container.
		hc.setOrientation(LinearLayout.HORIZONTAL);
		
		this.guestCountLabel = new ConvertingTextView(this.getContext());
		this.guestCountInput = new InputView(this.getContext());
		
		this.guestCountLabel.setText(this.getPreference("Comm.ycrs", "用餐人数："));
		this.guestCountLabel.setTextColor(0xFF000000);
		this.guestCountLabel.setTextSize(Dimens.textSize04);
		this.guestCountLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		this.guestCountInput.setTextColor(0xFF000000);
		this.guestCountInput.setTextSize(Dimens.textSize04);
		
		final BackgroundTextButton selectBtn = new BackgroundTextButton(
				this.getContext(), R.drawable.kai_tai_select_up,
				R.drawable.kai_tai_select_down);
		
		// This SelectAllListener is bound to guestCountInput, so this button selects and focuses
		// only that field.
		selectBtn.setOnClickListener(
				new SelectAllListener(this, this.guestCountInput));
		selectBtn.setTextSize(Dimens.textSize04);
		
		selectBtn.setText(this.getPreference("Comm.xz", "选中"));
		
		hc.addSpacer(20);
		hc.addView(this.guestCountLabel, 145);
		hc.addView(this.guestCountInput, 365);
		hc.addView(selectBtn, 455);
		hc.addSpacer(470);
		
		final LinearLayout rowLyt1 = new LinearLayout(this.getContext());
		
		hc.render(rowLyt1);
		
		// 食品卡号 ==========================================
		this.foodCardLabel = new ConvertingTextView(this.getContext());
		this.foodCardInput = new InputView(this.getContext());
		
		this.foodCardLabel.setText(this.getPreference("Comm.spkh", "食品卡号："));
		this.foodCardLabel.setTextColor(0xFF000000);
		this.foodCardLabel.setTextSize(Dimens.textSize04);
		this.foodCardLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		this.foodCardInput.setTextColor(0xFF000000);
		this.foodCardInput.setTextSize(Dimens.textSize04);
		
		final BackgroundTextButton selectBtn2 = new BackgroundTextButton(
				this.getContext(), R.drawable.kai_tai_select_up,
				R.drawable.kai_tai_select_down);
		
		// The second select button is bound to foodCardInput instead.
		selectBtn2.setOnClickListener(
				new SelectAllListener(this, this.foodCardInput));
		selectBtn2.setTextSize(Dimens.textSize04);
		
		selectBtn2.setText(this.getPreference("Comm.xz", "选中"));
		
		hc.addSpacer(20);
		hc.addView(this.foodCardLabel, 145);
		hc.addView(this.foodCardInput, 365);
		hc.addView(selectBtn2, 455);
		hc.addSpacer(470);
		
		final LinearLayout rowLyt2 = new LinearLayout(this.getContext());
		
		hc.render(rowLyt2);
		
		// The orientation changes only after rowLyt2 has been rendered; the two row layouts are
		// then stacked using the values 60, 75 and 130.
		hc.setOrientation(LinearLayout.VERTICAL);
		
		hc.addView(rowLyt1, 60);
		hc.addSpacer(75);
		hc.addView(rowLyt2, 130);
		
		final LinearLayout inputLyt = new LinearLayout(this.getContext());
		
		hc.render(inputLyt);
		
		lc.addView(inputLyt, 195);
		
		// 间隔
		lc.addSpacer(205);
		
		// 键盘
		final WeightedSpacingCollector bottomCollector = new WeightedSpacingCollector();
		
		// 间隔
		bottomCollector.addSpacer(20);
		bottomCollector.addView(buildKeypad(), 355);
		bottomCollector.addSpacer(360);
		
		final BackgroundTextButton commitBtn = new BackgroundTextButton(
				this.getContext(), R.drawable.kai_tai_commit_up,
				R.drawable.kai_tai_commit_down);
		
		// 确 定
		commitBtn.setText(this.getPreference("Comm.q|d", "确\n定"));
		commitBtn.setTextColor(0xFF000000);
		commitBtn.setTextSize(Dimens.textSize04);
		
		// ConfirmOpenTableListener applies the guest-count rule, sends the DT request and
		// dismisses this dialog only on code 1.
		commitBtn.setOnClickListener(new ConfirmOpenTableListener(this));
		
		final BackgroundTextButton cancelBtn = new BackgroundTextButton(
				this.getContext(), R.drawable.kai_tai_cancel_up,
				R.drawable.kai_tai_cancel_down);
		
		// 取 消
		cancelBtn.setText(this.getPreference("Comm.q|x", "取\n消"));
		cancelBtn.setTextColor(0xFF000000);
		cancelBtn.setTextSize(Dimens.textSize04);
		
		// Cancel only dismisses; nothing typed is sent.
		cancelBtn.setOnClickListener(new DismissTableDialogListener(this));
		
		final WeightedSpacingCollector btnCollector = new WeightedSpacingCollector();
		
		// The commit and cancel buttons are stacked vertically in their own column, separated by a
		// spacer.
		btnCollector.setOrientation(LinearLayout.VERTICAL);
		btnCollector.addView(commitBtn, 110);
		
		btnCollector.addSpacer(120);
		
		btnCollector.addView(cancelBtn, 245);
		
		final LinearLayout safeBtnCombo = new LinearLayout(this.getContext());
		
		btnCollector.render(safeBtnCombo);
		
		bottomCollector.addView(safeBtnCombo, 455);
		bottomCollector.addSpacer(470);
		
		final LinearLayout keypadContainer = new LinearLayout(this.getContext());
		
		bottomCollector.render(keypadContainer);
		
		lc.addView(keypadContainer, 450);
		
		// 间隔
		lc.addSpacer(480);
		
		// 根容器
		final LinearLayout root = new LinearLayout(this.getContext());
		
		root.setBackgroundResource(R.drawable.kai_tai_bg);
		
		lc.render(root);
		
		return root;
	}
	
	/**
	 * 设置点菜画面
	 * 
	 * @param owner
	 * @return void
	 */
	public final void setOwner(TableInfo owner) {
		// owner receives the new table id and bill name after a successful commit, so it must be
		// set before that happens.
		this.owner = owner;
	}
	
	/**
	 * 设置桌位编号
	 * 
	 * @param tableId
	 * @return void
	 */
	public final void setTableId(String tableId) {
		// tableId starts as an empty string and is sent as TblID, so the caller should set it
		// before the commit button is used.
		this.tableId = tableId;
	}
	
    @Override
    protected final void onStart() {
        // onStart adds nothing beyond the superclass; no field of this dialog is reset here.
        super.onStart();
    }
    
}
