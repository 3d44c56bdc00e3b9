/*
 * Dialog for choosing cooking methods for a bill item, a product, or the whole order, selected by
 * which source setter was called and by wholeDish. onStart launches LoadMethodsTask for the
 * heading and summary and LoadCategoriesTask for the category buttons. Category buttons then feed
 * refreshSelection, which starts LoadMethodsTask2. The tasks read and write this dialog's package
 * fields directly. getOrCreateId finds or inserts the item's CaiShiFa row and caches its PID.
 * show() blocks in a nested Looper.loop() until dismiss() posts to the PracticeDialogHandler.
 */
package com.bralarel.apad.dialog2;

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
import com.bralarel.apad.bill2.BillItemView2;
import com.bralarel.apad.bill2.TableInfo;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.food.FoodItem;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.ParamList;

import java.util.List;
import java.util.Vector;

public class PracticeDialog extends ScaledDialog {
	
	TextView titleLabel;
	TextView detailLabel;
	/**
	 * Null stands for the leading button that LoadCategoriesTask adds with a null id.
	 */
	Integer selectedId;
	
	protected Handler handler;
	Boolean wholeDish = false;
	/**
	 * buttons and buttonIds are parallel lists filled by LoadCategoriesTask and read by index in
	 * refreshSelection.
	 */
	List buttons = new Vector();
	List buttonIds = new Vector();
	/**
	 * Each entry's element 2 is read as the method String when the whole-dish summary is built.
	 */
	List<Object[]> selectedItems = new Vector();
	
	private TableInfo methodSource;
	private BillItemView2 practiceSource;
	private FoodItem productSource;
	/**
	 * PID of the item's CaiShiFa row, kept once found or inserted so later calls skip the
	 * database.
	 */
	private Integer cachedId;
	
	LinearLayout listLayout;
	LinearLayout sideLayout;

	public PracticeDialog(Context context) {
		super(context, 468, 481);
	}
	
	void reloadList() {
		new LoadMethodsTask2(this).execute("");
	}
	
	// Highlights the button of the selected category, then reloads the list
	void refreshSelection() {
		BackgroundTextButton button;
		Integer pid;
		
		for (int i = 0; i < buttons.size(); i++) {
			button = (BackgroundTextButton) buttons.get(i);
			pid = (Integer) buttonIds.get(i);
			
			// A null selectedId matches only the button whose stored id is also null.
			if (selectedId == pid)
				button.setBackgrounds(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
			else
				button.setBackgrounds(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
		}
		
		reloadList();
	}
	
	@Override
	public final View createView() {
		BackgroundTextButton saveButton;
		TextView detailLabel;
		WeightedSpacingCollector vBuilder;
		WeightedSpacingCollector hBuilder;
		WeightedSpacingCollector bBuilder;
		LinearLayout topLayout;
		LinearLayout bottomLayout;
		LinearLayout headerLayout;
		LinearLayout contentLayout;
		BorderLayout2 borderLayout;
		LinearLayout hostLayout;
		LinearLayout nbTopLayout;
		LinearLayout nbBottomLayout;
		LinearLayout background;
		
		vBuilder = new WeightedSpacingCollector();
		vBuilder.setOrientation(LinearLayout.VERTICAL);
		
		this.titleLabel = new ConvertingTextView(getContext());
		
		this.titleLabel.setGravity(Gravity.CENTER);
		this.titleLabel.setTextSize(Dimens.textSize01);
		this.titleLabel.setTextColor(BROWN_COLOR);
		
		vBuilder.addView(this.titleLabel, 45);
		vBuilder.addSpacer(65);
		
		saveButton = new BackgroundTextButton(getContext(), R.drawable.zuofa_back_up, R.drawable.zuofa_back_down);
		saveButton.setOnClickListener(new SaveMethodsListener(this));
		saveButton.setTextSize(Dimens.textSize04);
		saveButton.setText(getPreference("ZuoFaDlg.close", "确定"));
		
		detailLabel = new ConvertingTextView(getContext());
		
		// The local is copied into the field so LoadMethodsTask can write the summary into it.
		this.detailLabel = detailLabel;
		
		detailLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		detailLabel.setTextSize(Dimens.textSize04);
		detailLabel.setTextColor(Color.BLACK);
		
		hBuilder = new WeightedSpacingCollector();
		hBuilder.addSpacer(20);
		hBuilder.addView(detailLabel, 365);
		hBuilder.addView(saveButton, 455);
		hBuilder.addSpacer(470);
		
		headerLayout = new LinearLayout(getContext());
		hBuilder.render(headerLayout);
		
		vBuilder.addView(headerLayout, 125);
		vBuilder.addSpacer(135);
		
		// listLayout receives the category grid; sideLayout sits beside it in the central strip.
		listLayout = new LinearLayout(getContext());
		sideLayout = new LinearLayout(getContext());
		
		bBuilder = new WeightedSpacingCollector();
		bBuilder.addSpacer(20);
		bBuilder.addView(listLayout, 130);
		bBuilder.addSpacer(135);
		bBuilder.addView(sideLayout, 461);
		bBuilder.addSpacer(481);
		
		contentLayout = new LinearLayout(getContext());
		bBuilder.render(contentLayout);
		
		nbTopLayout = new LinearLayout(getContext());
		topLayout = new LinearLayout(getContext());
		
		// bBuilder is reused for the top and bottom strips, each rendered into its own layout
		// before the next is built.
		bBuilder.addSpacer(20);
		bBuilder.addView(nbTopLayout, 461);
		bBuilder.addSpacer(481);
		
		bBuilder.render(topLayout);
		
		nbBottomLayout = new LinearLayout(getContext());
		bottomLayout = new LinearLayout(getContext());
		
		bBuilder.addSpacer(20);
		bBuilder.addView(nbBottomLayout, 461);
		bBuilder.addSpacer(481);
		
		bBuilder.render(bottomLayout);
		
		hostLayout = new LinearLayout(getContext());
		
		// The three strips are placed north, center and south into hostLayout.
		borderLayout = new BorderLayout2();
		borderLayout.setRegion(topLayout, BorderRegion.NORTH);
		borderLayout.setRegion(contentLayout, BorderRegion.CENTER);
		borderLayout.setRegion(bottomLayout, BorderRegion.SOUTH);
		borderLayout.render(hostLayout);
		
		vBuilder.addView(hostLayout, 450);
		vBuilder.addSpacer(480);
		
		background = new LinearLayout(getContext());
		background.setBackgroundResource(R.drawable.zuo_fa_dlg_bg);
		vBuilder.render(background);
		
		return background;
	}
	
	public final void setMethodSource(TableInfo methodSource) {
		this.methodSource = methodSource;
	}
	
	public final void setPracticeSource(BillItemView2 practiceSource) {
		this.practiceSource = practiceSource;
	}
	
	public final void setProductSource(FoodItem productSource) {
		this.productSource = productSource;
	}
	
	public void setWholeDish(Boolean wholeDish) {
		this.wholeDish = wholeDish;
	}
	
	/**
	 * A bill item takes precedence over a product; with neither, -1 is used in the queries.
	 */
	protected Integer resolveId() {
		if (practiceSource != null)
			return practiceSource.itemId;
		else
			if (productSource != null)
				return productSource.queryPurchaseId();
			else
				return -1;
	}
	
	/**
	 * Only the first non-null source, in the order bill item, product, table, is refreshed.
	 */
	protected void applySelection() {
		if (practiceSource != null)
			practiceSource.loadDetails();
		else
			if (productSource != null)
				productSource.refresh();
			else
				if (methodSource != null)
					methodSource.reloadDishes();
	}
	
	protected final void loadMethods() {
		new LoadMethodsTask(this).execute("");
	}
	
	protected final void loadCategories() {
		new LoadCategoriesTask(this).execute("");
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		Message message;
		
		message = handler.obtainMessage();
		handler.sendMessage(message);
	}
	
	protected final Integer getOrCreateId() {
		String query;
		ParamList result;
		
		// With a cached PID no query runs, so the cached value stays fixed for the dialog's
		// lifetime even if the sources change.
		if (cachedId != null)
			return cachedId;
		
		query = "";
		query = query + "SELECT PID\n";
		query = query + "FROM CaiShiFa\n";
		query = query + String.format("WHERE Cai = %d\n", resolveId());
		result = queryCursor(query);
		
		if (result != null) {
			cachedId = result.getInteger(0);
			return cachedId;
		} else {
			// The new PID is one above the largest existing one.
			cachedId = getMaxPid("CaiShiFa") + 1;
			
			query = "";
			query = query + "INSERT INTO CaiShiFa(PID\n";
			query = query + "       ,CaiShiFaID\n";
			query = query + "       ,CaiShiFaName\n";
			query = query + "       ,MiaoShu\n";
			query = query + "       ,MiaoShuTmp\n";
			query = query + "       ,Cai)\n";
			query = query + String.format("VALUES (%d\n", cachedId);
			query = query + "       ,''\n";
			query = query + String.format("       ,'%s'\n", "做法1");
			query = query + "       ,''\n";
			query = query + "       ,''\n";
			query = query + String.format("       ,%d)\n", resolveId());
			executeUpdate(query);
			
			return cachedId;
		}
	}

	public final BillItemView2 getPracticeSource() {
		return practiceSource;
	}

	public final TableInfo getMethodSource() {
		return methodSource;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		loadMethods();
		// Cleared before the category task starts, so whole-dish mode picks the first category and
		// item mode highlights the leading button.
		selectedId = null;
		loadCategories();
	}
	
	@Override
	public void show() {
		// Must exist before dismiss() is called, since dismiss() posts to it.
		handler = new PracticeDialogHandler(this);
		
		super.show();

		// Blocks until dismiss() posts a message whose handler throws to leave the loop
		try {
			Looper.loop();
		} catch (RuntimeException e) {
		}
	}
}
