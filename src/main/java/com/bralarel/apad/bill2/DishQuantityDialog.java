/*
 * Modal dialog that asks for a dish quantity on two sides: count units (the NoBilling ones) and
 * measure units, each side with its own input, unit label and chosen price. createView builds the
 * title, the unit button row, both inputs, a keypad and the confirm and cancel buttons. onStart
 * resets the choices and starts DishLoadTask, which fills in the unit buttons later. show() blocks
 * by running a nested Looper until dismiss() posts to LoopExitHandler; the caller then reads the
 * confirmed flag, the values and the keys.
 */
package com.bralarel.apad.bill2;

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
import com.bralarel.apad.dialog3.BackspaceListener;
import com.bralarel.apad.dialog3.InsertTextListener;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.InputView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class DishQuantityDialog extends ScaledDialog {
	/**
	 * Chosen count unit (one listed in noBillingKeys) and its price; null until refreshChecks or a
	 * click picks one.
	 */
	String selectedKey;
	BigDecimal selectedPrice;
	/**
	 * Chosen measure unit and its price; 'unselected' names the measure side, not a unit left
	 * unchosen.
	 */
	private String unselectedKey;
	private BigDecimal unselectedPrice;
	/**
	 * Quantities written by the confirm handler; measureValue must be non-null before onStart,
	 * which formats it into the measure input.
	 */
	BigDecimal measureValue;
	BigDecimal countValue;
	String caiPingId;
	private String title;
	private TextView titleView;
	LinearLayout dishButtonsLayout;
	/**
	 * Filled by DishLoadTask; entry i of each list is the button, name and price of one unit.
	 */
	List dishButtons = new Vector();
	List dishKeys = new Vector();
	List dishPrices = new Vector();
	private TextView measureUnitLabel;
	private TextView countUnitLabel;
	InputView measureInput;
	InputView countInput;
	private TextView quantityLabel;
	private Handler dismissHandler;
	/**
	 * Null until onStart sets it to false; only the confirm handler sets it to true.
	 */
	Boolean confirmed;
	List noBillingKeys = new ArrayList();
	/**
	 * Set to false when the dish has no NoBilling units; the confirm handler then forces the count
	 * to zero.
	 */
	Boolean hasItems = true;
	
	/**
	 * Shows the count input only when count units exist, then redraws each unit button: count
	 * units use check or uncheck images, measure units use check or empty. A side with no choice
	 * yet takes its first unit, so after a load of 'box' (count) and 'kg' (measure), both end up
	 * checked.
	 */
	final void refreshChecks() {
		if (noBillingKeys.size() == 0) {
			countInput.setEnabled(false);
			countInput.setVisibility(View.INVISIBLE);
		} else {
			countInput.setEnabled(true);
			countInput.setVisibility(View.VISIBLE);
		}
		
		for (int i = 0; i < dishKeys.size(); i++) {
			String key = (String)dishKeys.get(i);
			BackgroundTextButton button = (BackgroundTextButton)dishButtons.get(i);
			
			if (noBillingKeys.contains(key)) {
				if (selectedKey == null) {
					selectedKey = key;
					selectedPrice = (BigDecimal)dishPrices.get(i);
					selectEntry(selectedKey, selectedPrice);
				}				

				if (key.equals(selectedKey))
					button.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
				else
					button.setBackgrounds(R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);				
			} else {
				if (unselectedKey == null) {
					unselectedKey = key;
					unselectedPrice = (BigDecimal)dishPrices.get(i);
					selectEntry(unselectedKey, unselectedPrice);
				}
				
				if (key.equals(unselectedKey))
					button.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
				else
					button.setBackgrounds(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);				
			}
		}
	}
	
	public DishQuantityDialog(Context context) {
		super(context, 468, 481);
	}
	
	// 转义 SQL 字符串常量中的单引号
	static String escapeSql(String value) {
		// Each single quote is doubled, e.g. it's becomes it''s; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Twelve keys in a GridCollector(4, 3): digits 1 to 9, 0 and the decimal point each get an
	 * InsertTextListener with their label, and the last key gets a BackspaceListener.
	 */
	private View buildKeypad() {
		List buttons = new Vector();
		
		for (int i = 1; i <= 9; i++) {
			buttons.add(String.valueOf(i));
		}
		
		buttons.add("0");
		buttons.add(".");

		GridCollector collector = new GridCollector(4, 3);
		
		for (Object obj : buttons) {
			String label = (String)obj;
			
			BackgroundTextButton button =
				new BackgroundTextButton(getContext(),
						R.drawable.adm_login_key_up,
						R.drawable.adm_login_key_down);
			button.setOnClickListener(new InsertTextListener(this, label));
			button.setText(label);
			button.setTextColor(Color.BLACK);
			button.setTextSize(Dimens.textSize04);
			collector.addView(button);
		}

		BackgroundTextButton button =
			new BackgroundTextButton(getContext(),
					R.drawable.adm_login_x_key_up,
					R.drawable.adm_login_x_key_down);
		button.setOnClickListener(new BackspaceListener(this));
		collector.addView(button);
		
		LinearLayout panel = new LinearLayout(getContext());
		collector.render(panel);
	
		return panel;
	}

	/**
	 * Returns rows of unit name, price and NoBilling flag for this dish's NoBilling = 1 units,
	 * ordered by row id; caiPingId must be set first.
	 */
	final List queryNoBillingDishes() {
		String sql = "";
		
		sql += String.format("SELECT %s\n", localizeField("dwjg.DanWeiMing"));
		sql += "       ,dwjg.JiaGe\n";
		sql += "       ,dwjg.NoBilling\n";
		sql += "FROM CPDanWeiJiaGe dwjg\n";
		sql += "INNER JOIN CaiPing cp ON dwjg.CaiP = cp.PID\n";
		sql += String.format("WHERE cp.CaiPingID = '%s'\n", escapeSql(caiPingId));
		sql += "AND NoBilling = 1\n";
		sql += "ORDER BY dwjg.PID \n";
		
		List list = queryList(sql);
		return list;
	}
	
	/**
	 * Stacks the title, a block holding the unit button row over the input row, and a bottom row
	 * with the keypad beside the confirm and cancel column. It must run before onStart, which
	 * writes into titleView and both inputs.
	 */
	@Override
	public final View createView() {		
		WeightedSpacingCollector outerCollector = new WeightedSpacingCollector();
		outerCollector.setOrientation(LinearLayout.VERTICAL);
	
		titleView = new ConvertingTextView(getContext());
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(Dimens.textSize03);
		titleView.setTextColor(BROWN_COLOR);
		outerCollector.addView(titleView, 45);
		outerCollector.addSpacer(65);
		
		WeightedSpacingCollector wsc = new WeightedSpacingCollector();
		wsc.setOrientation(LinearLayout.HORIZONTAL);

		dishButtonsLayout = new LinearLayout(getContext());
		wsc.addSpacer(20);
		wsc.addView(dishButtonsLayout, 455);
		wsc.addSpacer(470);

		LinearLayout firstPart = new LinearLayout(getContext());
		wsc.render(firstPart);
		
		/* ----------------------------------------------------- */
		/* 第二部分：选择菜品类型和输入菜品数量                  */
		/* ----------------------------------------------------- */
		quantityLabel = new ConvertingTextView(getContext());
		measureInput = new InputView(getContext());

		quantityLabel.setText(getPreference("Comm.cpsl", "菜品数量："));
		quantityLabel.setTextColor(Color.BLACK);
		quantityLabel.setTextSize(Dimens.textSize04);
		quantityLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		measureInput.setTextColor(Color.BLACK);
		measureInput.setTextSize(Dimens.textSize04);
		measureInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		measureInput.setHint("计量");
		measureInput.setSingleLine(true);

		// 计数
		countInput = new InputView(getContext());
		countInput.setTextColor(Color.BLACK);
		countInput.setTextSize(Dimens.textSize04);
		countInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		countInput.setHint("计数");
		// The count input starts at 1 only while hasItems is true at this point.
		if(hasItems)
			countInput.setText("1");
		countInput.setSingleLine(true);

		// 计量单位标签
		measureUnitLabel = new ConvertingTextView(getContext());
		measureUnitLabel.setTextColor(Color.BLACK);
		measureUnitLabel.setTextSize(Dimens.textSize04);
		measureUnitLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// 计量容器 = 输入框 + 计量单位标签
		LinearLayout measureComposite = new LinearLayout(getContext());
		BorderLayout2 composite = new BorderLayout2();
		composite.setRegion(measureInput, BorderRegion.CENTER);
		composite.setRegion(measureUnitLabel, BorderRegion.EAST);
		composite.render(measureComposite);
		
		// 计数单位标签
		countUnitLabel = new ConvertingTextView(getContext());
		countUnitLabel.setTextColor(Color.BLACK);
		countUnitLabel.setTextSize(Dimens.textSize04);
		countUnitLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		countUnitLabel.setPadding(0, 0, 10, 0);
		
		LinearLayout countComposite = new LinearLayout(getContext());
		composite = new BorderLayout2();
		composite.setRegion(countInput, BorderRegion.CENTER);
		composite.setRegion(countUnitLabel, BorderRegion.EAST);
		composite.render(countComposite);

		// 全选按钮
		BackgroundTextButton selectAllButton =
			new BackgroundTextButton(getContext(),
					R.drawable.kai_tai_select_up,
					R.drawable.kai_tai_select_down);
		selectAllButton.setOnClickListener(
			new SelectAllClickListener(this, measureInput));
		selectAllButton.setTextSize(Dimens.textSize04);
		selectAllButton.setText(getPreference("Comm.xz", "选中"));

		// 将控件提交到布局中。
		wsc.addSpacer(20);
		wsc.addView(quantityLabel, 145);
		
		// Runs synchronously during view creation to choose the input order; caiPingId must
		// already be set.
		List list = queryNoBillingDishes();
		
	
		if(list.size() == 0)
			hasItems = false;
		
		// 根据是否有计数单位决定两个输入框的顺序
		if(list.size()!=0){
			// With count units, the count input takes the first slot (265) and the measure input
			// the second (365); the else branch swaps them.
			wsc.addView(countComposite, 265);
			wsc.addView(measureComposite, 365);
		}
		else{
			wsc.addView(measureComposite, 265);
			wsc.addView(countComposite, 365);
		}
		wsc.addView(selectAllButton, 455);
		wsc.addSpacer(470);
		
		LinearLayout secondPart = new LinearLayout(getContext());
		wsc.render(secondPart);
		
		// 将两部分内容布局上去。
		wsc.setOrientation(LinearLayout.VERTICAL);
		// The same collector, now vertical, stacks the unit row above the input row.
		wsc.addView(firstPart, 60);
		wsc.addSpacer(75);
		wsc.addView(secondPart, 130);
		
		LinearLayout layout = new LinearLayout(getContext());
		wsc.render(layout);
		outerCollector.addView(layout, 190);
		outerCollector.addSpacer(205);
		
		/* ----------------------------------------------------- */
		/* 第三部分：数字键盘和确定、取消按钮                    */
		/* ----------------------------------------------------- */
		WeightedSpacingCollector smallest = new WeightedSpacingCollector();
		smallest.addSpacer(20);
		smallest.addView(buildKeypad(), 355);
		smallest.addSpacer(360);

		// 确定按钮
		BackgroundTextButton confirmButton =
			new BackgroundTextButton(getContext(),
					R.drawable.kai_tai_commit_up,
					R.drawable.kai_tai_commit_down);
		confirmButton.setText(getPreference("Comm.q|d", "确\n定"));
		confirmButton.setTextColor(Color.BLACK);
		confirmButton.setTextSize(Dimens.textSize04);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		
		BackgroundTextButton cancelButton =
			new BackgroundTextButton(getContext(),
					R.drawable.kai_tai_cancel_up,
					R.drawable.kai_tai_cancel_down);
		cancelButton.setText(getPreference("Comm.q|x", "取\n消"));
		cancelButton.setTextColor(Color.BLACK);
		cancelButton.setTextSize(Dimens.textSize04);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		WeightedSpacingCollector bottomCollector =
			new WeightedSpacingCollector();
		bottomCollector.setOrientation(LinearLayout.VERTICAL);
		bottomCollector.addView(confirmButton, 110);
		bottomCollector.addSpacer(120);
		bottomCollector.addView(cancelButton, 245);

		LinearLayout bottomPanel = new LinearLayout(getContext());
		bottomCollector.render(bottomPanel);
		
		smallest.addView(bottomPanel, 455);
		smallest.addSpacer(470);

		LinearLayout bottomLayout = new LinearLayout(getContext());
		smallest.render(bottomLayout);

		outerCollector.addView(bottomLayout, 450);
		outerCollector.addSpacer(480);
		
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setBackgroundResource(R.drawable.mod_amount_bg);
		outerCollector.render(rootLayout);
		
		return rootLayout;
	}

	public final void setMeasureValue(BigDecimal measureValue) {
		this.measureValue = measureValue;
	}

	public final void setUnselectedPrice(BigDecimal unselectedPrice) {
		this.unselectedPrice = unselectedPrice;
	}

	public final void setCountValue(BigDecimal countValue) {
		this.countValue = countValue;
	}

	public final BigDecimal getUnselectedPrice() {
		return unselectedPrice;
	}

	public final BigDecimal getCountValue() {
		return countValue;
	}

	public final void setCaiPingId(String caiPingId) {
		this.caiPingId = caiPingId;
	}
	
	public final BigDecimal getMeasureValue() {

		return measureValue;
	}

	public final void clearSelectedPrice(){
		selectedPrice = null;
	}
	public final void setDialogTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Routes a unit to the count side when noBillingKeys lists it, otherwise to the measure side;
	 * it sets that side's label, selects and focuses that input, and stores the key and price. For
	 * example, 'kg' not in the list fills measureUnitLabel and sets unselectedKey to 'kg'.
	 */
	public final void selectEntry(String unit, BigDecimal price) {
		if (noBillingKeys.contains(unit)) {
			countUnitLabel.setText(unit);
			countInput.selectAll();
			countInput.requestFocus();
			selectedKey = unit;
			selectedPrice = price;
		} else {
			measureUnitLabel.setText(unit);
			measureInput.selectAll();
			measureInput.requestFocus();
			unselectedKey = unit;
			unselectedPrice = price;
		}
	}

	/**
	 * Choices are cleared so that refreshChecks picks the first unit of each side again once the
	 * load task has delivered the buttons.
	 */
	@Override
	protected final void onStart() {
		super.onStart();

		selectedKey = null;
		selectedPrice = null;
		unselectedKey = null;
		unselectedPrice = null;
		
		// Runs asynchronously; onPostExecute later replaces the buttons and noBillingKeys and
		// calls refreshChecks again.
		new DishLoadTask(this).execute("");

		confirmed = false;
		titleView.setText(title);
		measureInput.setText(formatMoney(measureValue.doubleValue()));
		measureInput.selectAll();
		measureInput.requestFocus();
		
		// Only a positive count overwrites the count input; null or 0 keeps the text it already
		// holds.
		if (countValue != null && countValue.doubleValue() > 0)
			countInput.setText(formatMoney(countValue.doubleValue()));
				
		refreshChecks();
	}

	/**
	 * 显示对话框，并阻塞等待对话框关闭。
	 */
	@Override
	public final void show() {
		// The handler has to exist before any dismiss, because dismiss posts to it.
		dismissHandler = new LoopExitHandler(this);
		super.show();

		try {
			// The nested loop keeps handling UI events on this thread; LoopExitHandler's exception
			// ends it, and the catch lets show return normally.
			Looper.loop();
		} catch (RuntimeException e) {
		}
	}
	
	/**
	 * Sends one message, and its handling throws the exception that ends the loop in show().
	 */
	@Override
	public final void dismiss() {
		super.dismiss();
		Message msg = dismissHandler.obtainMessage();
		dismissHandler.sendMessage(msg);
	}

	public final String getSelectedKey() {
		return selectedKey;
	}

	public final void setSelectedKey(String key) {
		selectedKey = key;
	}

	public final void setUnselectedKey(String key) {
		unselectedKey = key;
	}

	public final String getUnselectedKey() {
		return unselectedKey;
	}
	
	public final Boolean getConfirmed() {
		return confirmed;
	}

	/**
	 * Called from DishLoadTask's background work when the dish has no count units.
	 */
	public final void setHasItems(Boolean hasItems) {
		this.hasItems = hasItems;
	}
}
