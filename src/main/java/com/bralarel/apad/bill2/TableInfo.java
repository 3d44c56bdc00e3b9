/*
 * Builds the bill panel's view tree and wires each button and each clickable header text to its
 * own listener class, passing this dialog so the listener can call back into it. createView
 * assembles the layout from nested weighted collectors, border layouts and a four-row grid, and
 * keeps the labels, buttons and containers in fields for later updates. Each time the dialog
 * starts, it reloads the dish list. On dismissal it tells the registered FoodOrderDialog to update
 * its labels. chooseTable makes sure someone is logged in, lets the user pick a table and records
 * that table as the current selection.
 */
package com.bralarel.apad.bill2;

import android.graphics.Color;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.food2.FoodOrderDialog;
import com.bralarel.apad.opentable.NumberInputDialog;
import com.bralarel.apad.login.UserLoginDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.OrderManager;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Bill panel for one table: a header row, the dish list, a four-row summary block and the function
 * buttons, stacked vertically. The selected table's id and bill name are kept here so other
 * dialogs can read or preset them.
 */
public class TableInfo extends BaseDialog {

	/**
	 * Starts as an empty Vector; nothing in this class adds to it.
	 */
	protected List dishList = new Vector();
	protected BackgroundTextButton clearButton;
	protected BackgroundTextButton placeOrderButton;
	protected BackgroundTextButton wechatOrderButton;
	protected BackgroundTextButton moreFuncButton;
	BackgroundTextButton continueOrderButton;
	BackgroundTextButton finishOrderButton;
	TextView seqLabel;
	TextView dishNameLabel;
	TextView unitPriceLabel;
	TextView quantityLabel;
	TextView subtotalLabel;
	/**
	 * Value and caption pairs for the four summary rows. All are right-aligned, and createView
	 * sets no text on them.
	 */
	TextView subtotalValue;
	TextView subtotalCaption;
	TextView serviceCaption;
	TextView serviceValue;
	TextView discountValue;
	TextView discountCaption;
	TextView totalValue;
	TextView totalCaption;
	TextView tableView;
	/**
	 * Holds the row of function buttons; createView renders that row into it.
	 */
	private LinearLayout dishLayout;
	/**
	 * Added to the panel empty, at 1000 in the outer collector; createView puts no children in it.
	 */
	LinearLayout dishContainer;
	TextView nameView;
	/**
	 * Starts as GONE, so it takes no space until something makes it visible.
	 */
	ImageView jsFlagImage;
	/**
	 * Both start at zero; this class only initializes them.
	 */
	BigDecimal sentSubtotal = BigDecimal.ZERO;
	BigDecimal sentTotal = BigDecimal.ZERO;
	/**
	 * Set through setDismissListener. When non-null, dismiss() calls its updateLabels after
	 * closing.
	 */
	FoodOrderDialog dismissListener;
	/**
	 * Written by chooseTable on success and by the two setters, and null until one of them runs.
	 * chooseTable stores the chosen table's name as the bill name.
	 */
	private String selectedBillName, selectedTableId;

	public TableInfo(Context context)
	{
		super(context);
	}

	/**
	 * Puts the label in the center region and a vertical-line drawable in the east region, then
	 * renders both into a fresh LinearLayout, so each header column gets a divider on its right.
	 */
	private View wrapWithDivider(TextView paramTextView)
	{
		LinearLayout localLinearLayout = new LinearLayout(getContext());
		localLinearLayout.setBackgroundResource(R.drawable.bill_mgr_vline);
		BorderLayout2 localBorderLayout2 = new BorderLayout2();
		localBorderLayout2.setRegion(paramTextView, BorderRegion.CENTER);
		localBorderLayout2.setRegion(localLinearLayout, BorderRegion.EAST);
		LinearLayout localLinearLayout1 = new LinearLayout(getContext());
		localBorderLayout2.render(localLinearLayout1);
		return localLinearLayout1;
	}

	@Override
	public View createView()
	{
		// Outer vertical collector. Each addView or addSpacer call appends the next band, with
		// numbers that grow from call to call: 80, 140, 1000, 1156, 1188, 1236, 1250.
		WeightedSpacingCollector localWeightedSpacingCollector1 = new WeightedSpacingCollector();
		localWeightedSpacingCollector1.setOrientation(LinearLayout.VERTICAL);
		localWeightedSpacingCollector1.addView(buildActionBar(), 80);

		// Header labels each take their text from getPreference with a key and a default Chinese
		// string.
		seqLabel = new ConvertingTextView(getContext());
		OrderManager database = this.database;

		OrderManager.styleText(seqLabel, Dimens.textSize04, Color.BLACK, 17);
		this.seqLabel.setText(getPreference("BillMgrDlg.xh", "序号"));

		dishNameLabel = new ConvertingTextView(getContext());
		OrderManager database1 = this.database;

		OrderManager.styleText(this.dishNameLabel, Dimens.textSize04, Color.BLACK, 17);
		this.dishNameLabel.setText(getPreference("BillMgrDlg.cm", "菜名"));

		unitPriceLabel = new ConvertingTextView(getContext());
		OrderManager database2 = this.database;

		OrderManager.styleText(unitPriceLabel, Dimens.textSize04, Color.BLACK, 17);
		this.unitPriceLabel.setText(getPreference("BillMgrDlg.dj", "单价"));

		quantityLabel = new ConvertingTextView(getContext());
		OrderManager database3 = this.database;

		OrderManager.styleText(quantityLabel, Dimens.textSize04, Color.BLACK, 17);
		this.quantityLabel.setText(getPreference("Comm.sl", "数量"));

		subtotalLabel = new ConvertingTextView(getContext());
		OrderManager database4 = this.database;

		OrderManager.styleText(subtotalLabel, Dimens.textSize04, Color.BLACK, 17);
		this.subtotalLabel.setText(getPreference("BillMgrDlg.xj", "小计"));

		// Five header columns, each wrapped with a right-hand divider, with numbers rising in
		// column order from 110 to 776.
		WeightedSpacingCollector localWeightedSpacingCollector2 = new WeightedSpacingCollector();
		localWeightedSpacingCollector2.setOrientation(LinearLayout.HORIZONTAL);
		localWeightedSpacingCollector2.addView(wrapWithDivider(seqLabel), 110);
		localWeightedSpacingCollector2.addView(wrapWithDivider(dishNameLabel), 400);
		localWeightedSpacingCollector2.addView(wrapWithDivider(unitPriceLabel), 530);
		localWeightedSpacingCollector2.addView(wrapWithDivider(quantityLabel), 650);
		localWeightedSpacingCollector2.addView(wrapWithDivider(subtotalLabel), 776);
		LinearLayout localLinearLayout2 = new LinearLayout(getContext());
		localWeightedSpacingCollector2.render(localLinearLayout2);

		localWeightedSpacingCollector1.addView(localLinearLayout2, 140);
		// The same view is kept in the field and placed in the outer collector, so code holding
		// the field reaches the view that is displayed.
		dishContainer = new LinearLayout(getContext());
		LinearLayout localLinearLayout3 = dishContainer;
		localWeightedSpacingCollector1.addView(localLinearLayout3, 1000);

		// One horizontal collector is rendered four times, once for each summary row: subtotal,
		// service, discount and total. Each row is a caption at 140, a value at 260 and a spacer
		// at 280.
		WeightedSpacingCollector localWeightedSpacingCollector3 = new WeightedSpacingCollector();
		localWeightedSpacingCollector3.setOrientation(LinearLayout.HORIZONTAL);

		subtotalValue = new ConvertingTextView(getContext());
		this.subtotalValue.setTextColor(Color.BLACK);
		this.subtotalValue.setTextSize(Dimens.textSize04);
		// 21 is Gravity.RIGHT | Gravity.CENTER_VERTICAL (5 | 16), so every summary text sits
		// right-aligned and vertically centered.
		this.subtotalValue.setGravity(21);

		subtotalCaption = new ConvertingTextView(getContext());
		this.subtotalCaption.setTextColor(Color.BLACK);
		this.subtotalCaption.setTextSize(Dimens.textSize04);
		this.subtotalCaption.setGravity(21);

		LinearLayout localLinearLayout4 = new LinearLayout(getContext());
		localWeightedSpacingCollector3.addView(subtotalCaption, 140);
		localWeightedSpacingCollector3.addView(subtotalValue, 260);
		localWeightedSpacingCollector3.addSpacer(280);
		localWeightedSpacingCollector3.render(localLinearLayout4);
		serviceValue = new ConvertingTextView(getContext());
		this.serviceValue.setTextColor(Color.BLACK);
		this.serviceValue.setTextSize(Dimens.textSize04);
		this.serviceValue.setGravity(21);

		serviceCaption = new ConvertingTextView(getContext());
		this.serviceCaption.setTextColor(Color.BLACK);
		this.serviceCaption.setTextSize(Dimens.textSize04);
		this.serviceCaption.setGravity(21);

		LinearLayout localLinearLayout5 = new LinearLayout(getContext());
		localWeightedSpacingCollector3.addView(serviceCaption, 140);
		localWeightedSpacingCollector3.addView(serviceValue, 260);
		localWeightedSpacingCollector3.addSpacer(280);
		localWeightedSpacingCollector3.render(localLinearLayout5);

		discountValue = new ConvertingTextView(getContext());
		this.discountValue.setTextColor(Color.BLACK);
		this.discountValue.setTextSize(Dimens.textSize04);
		this.discountValue.setGravity(21);

		discountCaption = new ConvertingTextView(getContext());
		this.discountCaption.setTextColor(Color.BLACK);
		this.discountCaption.setTextSize(Dimens.textSize04);
		this.discountCaption.setGravity(21);

		LinearLayout localLinearLayout6 = new LinearLayout(getContext());
		localWeightedSpacingCollector3.addView(discountCaption, 140);
		localWeightedSpacingCollector3.addView(discountValue, 260);
		localWeightedSpacingCollector3.addSpacer(280);
		localWeightedSpacingCollector3.render(localLinearLayout6);

		totalValue = new ConvertingTextView(getContext());
		this.totalValue.setTextColor(Color.BLACK);
		this.totalValue.setTextSize(Dimens.textSize04);
		this.totalValue.setGravity(21);

		totalCaption = new ConvertingTextView(getContext());
		this.totalCaption.setTextColor(Color.BLACK);
		this.totalCaption.setTextSize(Dimens.textSize04);
		this.totalCaption.setGravity(21);

		LinearLayout localLinearLayout7 = new LinearLayout(getContext());
		localWeightedSpacingCollector3.addView(totalCaption, 140);
		localWeightedSpacingCollector3.addView(totalValue, 260);
		localWeightedSpacingCollector3.addSpacer(280);
		localWeightedSpacingCollector3.render(localLinearLayout7);

		// Stacks the four rendered rows in a 4 by 1 grid, in the order subtotal, service,
		// discount, total.
		GridCollector localGridCollector = new GridCollector(4, 1);
		localGridCollector.addView(localLinearLayout4);
		localGridCollector.addView(localLinearLayout5);
		localGridCollector.addView(localLinearLayout6);
		localGridCollector.addView(localLinearLayout7);
		LinearLayout localLinearLayout8 = new LinearLayout(getContext());
		localGridCollector.render(localLinearLayout8);

		// Placed left of the summary grid and scaled with CENTER_INSIDE, so it is shrunk to fit
		// rather than cropped.
		jsFlagImage = new ImageView(getContext());
		this.jsFlagImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.jsFlagImage.setImageResource(R.drawable.bill_mgr_jsflag);
		this.jsFlagImage.setVisibility(View.GONE);

		BorderLayout2 localBorderLayout2 = new BorderLayout2();
		localBorderLayout2.setRegion(this.jsFlagImage, BorderRegion.CENTER);
		LinearLayout localLinearLayout9 = new LinearLayout(getContext());
		localBorderLayout2.render(localLinearLayout9);

		// The same collector is used again for the band that joins the flag image (200) and the
		// summary grid (480).
		localWeightedSpacingCollector3.setOrientation(LinearLayout.HORIZONTAL);
		localWeightedSpacingCollector3.addView(localLinearLayout9, 200);
		localWeightedSpacingCollector3.addView(localLinearLayout8, 480);
		LinearLayout localLinearLayout10 = new LinearLayout(getContext());
		localWeightedSpacingCollector3.render(localLinearLayout10);
		// The summary band follows the dish container, and a spacer ending at 1188 comes after it.
		localWeightedSpacingCollector1.addView(localLinearLayout10, 1156);
		localWeightedSpacingCollector1.addSpacer(1188);

		// Each function button gets an up/down drawable pair, text from getPreference and a
		// listener built with this dialog.
		moreFuncButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_more_func_up, R.drawable.bill_mgr_dlg_more_func_down);
		this.moreFuncButton.setText(getPreference("BillMgrDlg.gdgn", "更多功能"));
		OrderManager database5 = this.database;
		OrderManager.styleText(moreFuncButton, Dimens.textSize04, Color.WHITE, 17);
		this.moreFuncButton.setOnClickListener(new OpenMenuClickListener(this));
		BorderLayout2 localBorderLayout3 = new BorderLayout2();
		localBorderLayout3.setRegion(moreFuncButton, BorderRegion.CENTER);
		LinearLayout localLinearLayout11 = new LinearLayout(getContext());
		localBorderLayout3.render(localLinearLayout11);

		wechatOrderButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
		this.wechatOrderButton.setText(getPreference("BillMgrDlg.wxdd", "微信订单"));
		this.wechatOrderButton.setOnClickListener(new ShowDialogListener(this));
		OrderManager database6 = this.database;
		OrderManager.styleText(this.wechatOrderButton, Dimens.textSize04, Color.WHITE, 17);

		clearButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
		this.clearButton.setText(getPreference("BillMgrDlg.qk", "清空"));
		this.clearButton.setOnClickListener(new ClearOrderListener(this));
		OrderManager database7 = this.database;
		OrderManager.styleText(this.clearButton, Dimens.textSize04, Color.WHITE, 17);

		placeOrderButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
		this.placeOrderButton.setText(getPreference("BillMgrDlg.xd", "下单"));
		this.placeOrderButton.setOnClickListener(new SendOrderClickListener(this));
		OrderManager database8 = this.database;
		OrderManager.styleText(placeOrderButton, Dimens.textSize04, Color.WHITE, 17);

		// Button row, left to right: spacer 20, more-functions 140, spacer 436, WeChat order 536,
		// spacer 546, clear 646, spacer 656, place order 756, spacer 776.
		WeightedSpacingCollector localWeightedSpacingCollector4 = new WeightedSpacingCollector();
		localWeightedSpacingCollector4.setOrientation(LinearLayout.HORIZONTAL);
		localWeightedSpacingCollector4.addSpacer(20);
		localWeightedSpacingCollector4.addView(localLinearLayout11, 140);
		localWeightedSpacingCollector4.addSpacer(436);
		localWeightedSpacingCollector4.addView(wechatOrderButton, 536);
		localWeightedSpacingCollector4.addSpacer(546);
		localWeightedSpacingCollector4.addView(clearButton, 646);
		localWeightedSpacingCollector4.addSpacer(656);
		localWeightedSpacingCollector4.addView(placeOrderButton, 756);
		localWeightedSpacingCollector4.addSpacer(776);
		dishLayout = new LinearLayout(getContext());
		LinearLayout localLinearLayout12 = dishLayout;
		localWeightedSpacingCollector4.render(localLinearLayout12);
		localWeightedSpacingCollector1.addView(localLinearLayout12, 1236);
		localWeightedSpacingCollector1.addSpacer(1250);
		LinearLayout localLinearLayout13 = new LinearLayout(getContext());
		// The whole panel is rendered into one LinearLayout with the bill_mgr_bg background, which
		// createView returns.
		localLinearLayout13.setBackgroundResource(R.drawable.bill_mgr_bg);
		localWeightedSpacingCollector1.render(localLinearLayout13);
		return localLinearLayout13;
	}

	public final FoodOrderDialog getDismissListener()
	{
		return dismissListener;
	}

	/**
	 * Returns true once a table is chosen and stored. Returns false when no user is logged in at
	 * either check, or when the table dialog is not confirmed.
	 */
	public final Boolean chooseTable()
	{
		// With no user in AppCache under CUR_USER, the login dialog is shown first.
		String user = AppCache.getInstance().getString("CUR_USER", null);
		if (user == null) {
			UserLoginDialog dlg = new UserLoginDialog(getContext());
			dlg.show();
		}
		// Read again after the login dialog; only this second value decides whether to go on.
		user = AppCache.getInstance().getString("CUR_USER", null);
		if (user == null)
		{
			// The timed message gets a duration argument of 1000L, then the method returns false
			// without touching the stored selection.
			showTimedMessage(this.getPreference("Comm.qnxdl", "请您先登录，谢谢！"), 1000L);
			return false;
		}
		else
		{
			// The filter choices offered by the table dialog are All, Busy and Empty, with an
			// empty excluded set.
			List items = new Vector();
			items.add(TableStatus.All);
			items.add(TableStatus.Busy);
			items.add(TableStatus.Empty);

			TableSelectDialog tblDlg = new TableSelectDialog(getContext());
			tblDlg.setItems(items);
			tblDlg.setExcluded(new HashSet());
			tblDlg.setTitle(this.getPreference("BillMgrDlg.ctgl", "餐台管理"));
			tblDlg.show();
			// A selection that is not confirmed returns false and leaves the stored table and bill
			// name unchanged.
			if (!tblDlg.getConfirmed())
				return false;

			String tableId = tblDlg.getSelectedTableId();
			String tableName = tblDlg.getSelectedTableName();

			String currentBillField = findBillId(tableId, tableName);
			// no open bill for this table yet: ask for the order details first
			if ((currentBillField == null) || (currentBillField.equals("")))
			{
				// The user is checked once more here. If it is null, false is returned before any
				// selection is stored.
				user = AppCache.getInstance().getString("CUR_USER", null);
				if (user == null) {
					showTimedMessage(this.getPreference("Comm.qnxdl", "请您先登录，谢谢！"), 1000L);
					return false;
				}				
				// The number input dialog gets the table id and shows the table name as its title.
				NumberInputDialog numDlg = new NumberInputDialog(getContext());
				numDlg.setTableId(tableId);
				numDlg.setTitle(tableName);
				numDlg.show();
			}

			// Stored whether or not a bill was found for the table. The bill name field receives
			// the table name, not the value from findBillId.
			this.selectedBillName = tableName;
			this.selectedTableId = tableId;
			return true;
		}
	}

	public final void setDismissListener(FoodOrderDialog paramFoodOrderDialog)
	{
		this.dismissListener = paramFoodOrderDialog;
	}

	public final void setSelectedBillName(String paramString)
	{
		this.selectedBillName = paramString;
	}

	public final void setSelectedTableId(String paramString)
	{
		this.selectedTableId = paramString;
	}

	public final String getSelectedBillName()
	{
		return this.selectedBillName;
	}

	public final String getSelectedTableId()
	{
		return this.selectedTableId;
	}

	/**
	 * The logged-in staff id, or null when nobody is logged in.
	 */
	public static String getStaffId()
	{
		return AppCache.getInstance().getString("CUR_USER", null);
	}

	/**
	 * Opens the login dialog without checking whether a user is already logged in.
	 */
	public final void showLogin()
	{
		UserLoginDialog dlg = new UserLoginDialog(getContext());
		dlg.show();
	}

	@Override
	public void dismiss()
	{
		// The dialog is closed first, then the listener, if one is set, refreshes its labels; with
		// a null listener the refresh is simply skipped.
		super.dismiss();
		if (dismissListener != null)
			dismissListener.updateLabels();
	}

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		// Both a back press and a touch outside the panel dismiss it.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Calling this from onStart reloads the dish list each time the panel is shown, not only
		// the first time.
		reloadDishes();
	}

	public void reloadDishes()
	{
		// A new BillLoadTask is created on each call and given a single empty-string argument.
		new BillLoadTask(this).execute(new String[] { "" });
	}

	/**
	 * Builds the top bar: the continue button on the left, then the table text, the user name text
	 * and the return button.
	 */
	protected View buildActionBar()
	{
		WeightedSpacingCollector localWeightedSpacingCollector = new WeightedSpacingCollector();
		localWeightedSpacingCollector.setOrientation(LinearLayout.VERTICAL);
		continueOrderButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_jixi_diancai_up, R.drawable.bill_mgr_jixi_diancai_down);
		OrderManager database = this.database;
		OrderManager.styleText(continueOrderButton, Dimens.textSize04, Color.WHITE, 17);
		this.continueOrderButton.setText(getPreference("BillMgrDlg.jcdc", "继续点菜"));
		// The continue button goes to CloseClickListener; the return button further down goes to
		// DismissListener.
		this.continueOrderButton.setOnClickListener(new CloseClickListener(this));
		// Used vertically first, padding each button with a 15 spacer, the button up to 65 and a
		// spacer up to 80. It is rendered once for each button's column.
		localWeightedSpacingCollector.addSpacer(15);
		localWeightedSpacingCollector.addView(continueOrderButton, 65);
		localWeightedSpacingCollector.addSpacer(80);
		LinearLayout localLinearLayout1 = new LinearLayout(getContext());
		localWeightedSpacingCollector.render(localLinearLayout1);
		tableView = new ConvertingTextView(getContext());
		OrderManager database1 = this.database;
		OrderManager.styleText(tableView, Dimens.textSize04, Color.BLACK, 19);
		// A click on the table text goes to RefreshClickListener, and a click on the name text
		// goes to LogoutListener.
		tableView.setOnClickListener(new RefreshClickListener(this));
		nameView = new ConvertingTextView(getContext());
		OrderManager database2 = this.database;

		OrderManager.styleText(nameView, Dimens.textSize04, Color.BLACK, 19);
		nameView.setOnClickListener(new LogoutListener(this));
		finishOrderButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_wcdc_up, R.drawable.bill_mgr_wcdc_down);
		OrderManager database3 = this.database;

		OrderManager.styleText(finishOrderButton, Dimens.textSize04, Color.WHITE, 17);
		finishOrderButton.setText(getPreference("Comm.fh", "返回"));
		finishOrderButton.setOnClickListener(new DismissListener(this));
		localWeightedSpacingCollector.addSpacer(15);
		localWeightedSpacingCollector.addView(finishOrderButton, 65);
		localWeightedSpacingCollector.addSpacer(80);
		LinearLayout localLinearLayout2 = new LinearLayout(getContext());
		localWeightedSpacingCollector.render(localLinearLayout2);
		// Switched to horizontal for the bar: spacer 15, continue column 135, spacer 230, table
		// text 450, spacer 520, name 640, return column 760, spacer 776.
		localWeightedSpacingCollector.setOrientation(LinearLayout.HORIZONTAL);
		localWeightedSpacingCollector.addSpacer(15);
		localWeightedSpacingCollector.addView(localLinearLayout1, 135);
		localWeightedSpacingCollector.addSpacer(230);
		localWeightedSpacingCollector.addView(tableView, 450);
		localWeightedSpacingCollector.addSpacer(520);
		localWeightedSpacingCollector.addView(nameView, 640);
		localWeightedSpacingCollector.addView(localLinearLayout2, 760);
		localWeightedSpacingCollector.addSpacer(776);
		LinearLayout localLinearLayout3 = new LinearLayout(getContext());
		localWeightedSpacingCollector.render(localLinearLayout3);
		return localLinearLayout3;
	}

}
