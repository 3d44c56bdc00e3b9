/*
 * Shows pending bills from the server in a dialog: a bill list at the top, the selected bill's
 * dishes and their total below it, and close, discard, refresh and import buttons at the bottom.
 * createView builds the layout and keeps the list containers and total views in fields. onStart
 * calls loadBills, whose task fills billItemList and then starts the dish load that fills
 * foodDetailList. Tapping a bill row writes the selection fields here, and the dish load and the
 * discard and import actions read them. The class also holds static helpers that query the local
 * database.
 */
package com.bralarel.apad.bill2;

import android.graphics.Color;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.ParamList;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

public final class WxBillPage extends BaseDialog {

	TableInfo listener;

	private ConvertingTextView tableHeader = null;
	private ConvertingTextView timeHeader = null;
	private ConvertingTextView countHeader = null;
	/**
	 * Filled by LoadBillsTask, which renders the bill rows into it on each reload.
	 */
	LinearLayout billItemList;

	private TextView headerNo, headerName, headerPrice, headerQty, headerSubtotal;
	private TextView row1Left, row1Right, row2Left, row2Right, row3Left, row3Right;

	/**
	 * Filled by LoadFoodsTask; the same task sets totalLabel and totalValue.
	 */
	LinearLayout foodDetailList;
	TextView totalLabel, totalValue;
	private LinearLayout buttonBar;
	private BackgroundTextButton importButton, refreshButton, closeButton, discardButton;
	/**
	 * The BillItemView rows currently shown; LoadBillsTask clears and refills it, and a row click
	 * walks it to move the highlight.
	 */
	List menuItems = new Vector();

	JSONArray foods;
	/**
	 * null means no bill is selected: LoadFoodsTask then skips its request and
	 * DiscardClickListener does nothing. It is set on a row click and reset after each bill
	 * reload.
	 */
	Integer selectedBillPid;

	/**
	 * Copied from the clicked row's id and remark; the bill reload does not reset these two.
	 */
	String selectedBillId;
	String selectedItemCode;

	/**
	 * Kept for the settings lookups in onStart.
	 */
	Context context;

	public WxBillPage(Context context) {
		super(context);
		this.context = context;
	}

	// Joins the first column of the rows as "(a,b,...)", or "" when there is nothing to join.
	static String joinFirstColumn(List list) {
		String result;
		if (list == null) {
			result = "";
		} else {
			String joined = "";
			// Each row contributes its first column. While joined is still empty a value starts it
			// without a comma, so rows holding 3, 5 and 8 give "3,5,8" and then "(3,5,8)".
			for (ParamList row : (List<ParamList>) list) {
				String value = row.getString(0);
				if (joined.equals("")) {
					joined = value;
					continue;
				}
				joined = String.format("%s,%s", joined, value);
			}
			// An empty list, or one whose values are all empty, yields "" rather than "()".
			result = joined.equals("") ? "" : String.format("(%s)", joined);
		}
		return result;
	}

	// Inserts a new numbered cooking method for the dish and returns its PID.
	static Integer addCookingMethod(WxBillPage page, Integer dishPid) {
		// The new PID is one above the table's largest, so a largest PID of 41 gives 42.
		Integer newPid = page.database.getMaxPid("CaiShiFa").intValue() + 1;
		String countSql = "\n" + "SELECT COUNT(1)\n" + "FROM CaiShiFa\n";
		countSql = countSql + String.format("WHERE Cai = %d", dishPid);
		// The name is the fixed prefix followed by the dish's current method count plus one, so a
		// dish with two methods gets number 3.
		String methodName = String.format("做法%s", Integer.valueOf(page.database.queryOneRow(countSql).getInteger(0).intValue() + 1));
		String insertSql = "\n" + "INSERT INTO\n" + "CaiShiFa(PID, Cai,CaiShiFaName)\n";
		insertSql = insertSql + String.format("VALUES(%d, %d, '%s')", newPid, dishPid, methodName);
		page.database.executeUpdate(insertSql);
		return newPid;
	}

	final void loadBills() {
		// A fresh task for each call, since an AsyncTask instance can be executed only once; the
		// thread pool lets it run alongside a dish load.
		final LoadBillsTask task = new LoadBillsTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
	}

	/**
	 * Wraps a header cell with a vertical line on its right edge, giving each heading a column
	 * separator.
	 */
	private View wrapCell(TextView cell) {
		LinearLayout divider = new LinearLayout(getContext());
		divider.setBackgroundResource(R.drawable.bill_mgr_vline);
		BorderLayout2 wrapper = new BorderLayout2();
		wrapper.setRegion(cell, BorderRegion.CENTER);
		wrapper.setRegion(divider, BorderRegion.EAST);
		LinearLayout container = new LinearLayout(getContext());
		wrapper.render(container);
		return container;
	}

	static Boolean hasCurrentBillFoods(WxBillPage page) {
		String sql = "SELECT COUNT(1)\n" + "FROM XiaoFeiCaiPing xfcp\n" + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// Counts dish rows joined to bills whose name is the literal "CUR_BILL_NAME".
		ParamList row = page.queryCursor(sql + String.format("WHERE xfd.XiaoFeiDanName = '%s'\n", "CUR_BILL_NAME"));
		// A null result row counts as false, and so does a count of zero.
		return row != null && row.getInteger(0).intValue() > 0 ? Boolean.valueOf(true) : Boolean.valueOf(false);
	}

	/**
	 * Marks the selected bill as imported on the server (status "YJZ", as the discard button
	 * does), so it leaves the pending list. The response is not checked.
	 */
	final void insertChainData() {
		SafeJsonObject request = createRequest("WC_UPG_BILL_STATUS");
		request.put("BillPid", selectedBillPid);
		request.put("BillStatus", "YJZ");
		query(request);
	}

	@Override
	public final View createView() {
		// Children are added top to bottom with increasing values, from 80 for the title to 1250
		// for the last spacer.
		WeightedSpacingCollector root = new WeightedSpacingCollector();
		root.setOrientation(LinearLayout.VERTICAL);

		final ConvertingTextView title = new ConvertingTextView(getContext());
		// In styleText, -0x1000000 is the colour int 0xFF000000, opaque black, and 0x11 is
		// Gravity.CENTER.
		database.styleText(title, Dimens.textSize03, -0x1000000, 0x11);
		title.setText("微信订单");
		root.addView(title, 80);

		tableHeader = new ConvertingTextView(getContext());
		database.styleText(tableHeader, Dimens.textSize04, -0x1000000, 0x11);
		// Each heading is read from preferences under its key, with the Chinese text as the
		// fallback.
		tableHeader.setText(getPreference("WXBillMgr.zt", "桌台"));

		timeHeader = new ConvertingTextView(getContext());
		database.styleText(timeHeader, Dimens.textSize04, -0x1000000, 0x11);
		timeHeader.setText(getPreference("WXBillMgr.dcsj", "点菜时间"));

		countHeader = new ConvertingTextView(getContext());
		database.styleText(countHeader, Dimens.textSize04, -0x1000000, 0x11);
		countHeader.setText(getPreference("WXBillMgr.dcsl", "点菜数量"));

		WeightedSpacingCollector headerRow = new WeightedSpacingCollector();
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		// The values 1, 2 and 3 match the cells of BillItemView.
		headerRow.addView(wrapCell(tableHeader), 1);
		headerRow.addView(wrapCell(timeHeader), 2);
		headerRow.addView(wrapCell(countHeader), 3);
		LinearLayout headerContainer = new LinearLayout(this.getContext());
		headerRow.render(headerContainer);
		root.addView(headerContainer, 140);

		billItemList = new LinearLayout(this.getContext());
		root.addView(billItemList, 500);

		headerNo = new ConvertingTextView(getContext());
		database.styleText(headerNo, Dimens.textSize04, -0x1000000, 0x11);
		headerNo.setText(getPreference("WXBillMgr.xh", "序号"));

		headerName = new ConvertingTextView(getContext());
		database.styleText(headerName, Dimens.textSize04, -0x1000000, 0x11);
		headerName.setText(getPreference("WXBillMgr.cm", "菜名"));

		headerPrice = new ConvertingTextView(getContext());
		database.styleText(headerPrice, Dimens.textSize04, -0x1000000, 0x11);
		headerPrice.setText(getPreference("WXBillMgr.dj", "单价"));

		headerQty = new ConvertingTextView(getContext());
		database.styleText(headerQty, Dimens.textSize04, -0x1000000, 0x11);
		headerQty.setText(getPreference("WXBillMgr.sl", "数量"));

		headerSubtotal = new ConvertingTextView(getContext());
		database.styleText(headerSubtotal, Dimens.textSize04, -0x1000000, 0x11);
		headerSubtotal.setText(getPreference("WXBillMgr.xj", "小计"));

		WeightedSpacingCollector foodHeaderRow = new WeightedSpacingCollector();
		foodHeaderRow.setOrientation(LinearLayout.HORIZONTAL);
		// FoodDetailRowView uses the same values, except 100 for the first cell.
		foodHeaderRow.addView(wrapCell(headerNo), 110);
		foodHeaderRow.addView(wrapCell(headerName), 400);
		foodHeaderRow.addView(wrapCell(headerPrice), 530);
		foodHeaderRow.addView(wrapCell(headerQty), 650);
		foodHeaderRow.addView(wrapCell(headerSubtotal), 776);
		LinearLayout foodHeaderContainer = new LinearLayout(this.getContext());
		foodHeaderRow.render(foodHeaderContainer);
		root.addView(foodHeaderContainer, 560);

		foodDetailList = new LinearLayout(getContext());
		root.addView(foodDetailList, 1000);

		// One collector builds all four label and value pairs and then the outer summary row; each
		// render goes into a new layout.
		WeightedSpacingCollector sharedRow = new WeightedSpacingCollector();
		sharedRow.setOrientation(LinearLayout.HORIZONTAL);

		row1Right = new ConvertingTextView(getContext());
		row1Right.setTextColor(-0x1000000);
		row1Right.setTextSize(Dimens.textSize04);
		// 0x15 is Gravity.RIGHT combined with Gravity.CENTER_VERTICAL, so the text sits
		// right-aligned and vertically centred.
		row1Right.setGravity(0x15);

		row1Left = new ConvertingTextView(getContext());
		row1Left.setTextColor(-0x1000000);
		row1Left.setTextSize(Dimens.textSize04);
		row1Left.setGravity(0x15);

		LinearLayout pair1 = new LinearLayout(this.getContext());
		// The left cell of each pair takes the label and the right cell the value, as in the total
		// pair that LoadFoodsTask fills.
		sharedRow.addView(row1Left, 140);
		sharedRow.addView(row1Right, 260);
		sharedRow.addSpacer(280);
		sharedRow.render(pair1);
		row2Right = new ConvertingTextView(getContext());
		row2Right.setTextColor(-0x1000000);
		row2Right.setTextSize(Dimens.textSize04);
		row2Right.setGravity(0x15);

		row2Left = new ConvertingTextView(getContext());
		row2Left.setTextColor(-0x1000000);
		row2Left.setTextSize(Dimens.textSize04);
		row2Left.setGravity(0x15);

		LinearLayout pair2 = new LinearLayout(this.getContext());
		sharedRow.addView(row2Left, 140);
		sharedRow.addView(row2Right, 260);
		sharedRow.addSpacer(280);
		sharedRow.render(pair2);
		row3Right = new ConvertingTextView(getContext());
		row3Right.setTextColor(-0x1000000);
		row3Right.setTextSize(Dimens.textSize04);
		row3Right.setGravity(0x15);

		row3Left = new ConvertingTextView(getContext());
		row3Left.setTextColor(-0x1000000);
		row3Left.setTextSize(Dimens.textSize04);
		row3Left.setGravity(0x15);

		LinearLayout pair3 = new LinearLayout(this.getContext());
		sharedRow.addView(row3Left, 140);
		sharedRow.addView(row3Right, 260);
		sharedRow.addSpacer(280);
		sharedRow.render(pair3);
		totalValue = new ConvertingTextView(getContext());
		totalValue.setTextColor(-0x1000000);
		totalValue.setTextSize(Dimens.textSize04);
		totalValue.setGravity(0x15);

		totalLabel = new ConvertingTextView(getContext());
		totalLabel.setTextColor(-0x1000000);
		totalLabel.setTextSize(Dimens.textSize04);
		totalLabel.setGravity(0x15);

		LinearLayout totalPair = new LinearLayout(this.getContext());
		sharedRow.addView(totalLabel, 140);
		sharedRow.addView(totalValue, 260);
		sharedRow.addSpacer(280);
		sharedRow.render(totalPair);
		// Stacks the three pairs and the total pair into one block.
		GridCollector grid = new GridCollector(4, 1);
		grid.addView(pair1);
		grid.addView(pair2);
		grid.addView(pair3);
		grid.addView(totalPair);
		LinearLayout gridContainer = new LinearLayout(this.getContext());
		grid.render(gridContainer);
		// The outer row puts a spacer before the block of pairs.
		sharedRow.setOrientation(LinearLayout.HORIZONTAL);
		sharedRow.addSpacer(200);
		sharedRow.addView(gridContainer, 480);
		LinearLayout wrappedRow = new LinearLayout(this.getContext());
		sharedRow.render(wrappedRow);
		root.addView(wrappedRow, 1156);
		root.addSpacer(1188);
		importButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
		importButton.setText(getPreference("WXBillMgrDlg.qk", "导入"));
		importButton.setOnClickListener(new ImportBillListener(this));
		database.styleText(importButton, Dimens.textSize04, Color.WHITE, 0x11);

		refreshButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
		refreshButton.setText(getPreference("WXBillMgrDlg.xd", "刷新"));
		refreshButton.setOnClickListener(new CancelListener2(this));
		database.styleText(refreshButton, Dimens.textSize04, Color.WHITE, 0x11);

		discardButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
		discardButton.setText(getPreference("WXBillMgrDlg.xd", "作废"));
		discardButton.setOnClickListener(new DiscardClickListener(this));
		database.styleText(discardButton, Dimens.textSize04, Color.WHITE, 0x11);

		closeButton = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
		closeButton.setText(getPreference("WXBillMgrDlg.xd", "关闭"));
		closeButton.setOnClickListener(new CloseDialogListener(this));
		database.styleText(closeButton, Dimens.textSize04, Color.WHITE, 0x11);

		// Left to right: close, discard, refresh, import, with spacers between them.
		WeightedSpacingCollector buttonRow = new WeightedSpacingCollector();
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.addSpacer(20);
		buttonRow.addView(closeButton, 140);
		buttonRow.addSpacer(436);
		buttonRow.addView(discardButton, 536);
		buttonRow.addSpacer(546);
		buttonRow.addView(refreshButton, 646);
		buttonRow.addSpacer(656);
		buttonRow.addView(importButton, 756);
		buttonRow.addSpacer(776);
		buttonBar = new LinearLayout(getContext());
		buttonRow.render(buttonBar);
		root.addView(buttonBar, 1236);
		root.addSpacer(1250);

		LinearLayout container = new LinearLayout(getContext());
		// The background drawable goes on the outer container that the dialog shows.
		container.setBackgroundResource(R.drawable.wx_bill_mgr_bg);
		root.render(container);
		return container;
	}

	public final void setListener(TableInfo newListener) {
		listener = newListener;
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Reloads the bill list every time the dialog starts, which also clears the selection.
		loadBills();

		// Pauses playback when phoneCloseSoundWx is false or phoneSoundLoop is true. Both default
		// to false, so with neither stored the first test passes and any sound that is playing is
		// paused.
		if (!AppCache.getInstance().getBooleanOrLoad(ShopSettings.phoneCloseSoundWx, Boolean.valueOf(false), context) || AppCache.getInstance().getBooleanOrLoad(ShopSettings.phoneSoundLoop, Boolean.valueOf(false), context)) {
			if (database.getPlayer().isPlaying()) {
				database.getPlayer().pause();
			}
		}
	}
}
