/*
 * Dish search dialog. createView builds a title bar with an exit button, a text field with a
 * search button, and an empty result area. Every edit of the field, every search-button tap and
 * every onStart calls search. search starts a new FoodSearchTask, which reads the field, queries
 * matching dishes off the UI thread and fills resultLayout with FoodSearchItem rows. searchInput,
 * resultLayout and emptyListener are package-visible so that the task and the rows can reach them,
 * and dismiss notifies the FoodOrderDialog set through setCallback.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.food2.FoodOrderDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.layout.OverlayCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

public final class FoodSearchDialog extends BaseDialog {
	EditText searchInput;
    LinearLayout resultLayout;
	/**
	 * One shared do-nothing listener, handed to the picture and name of every result row.
	 */
	SingleClickListener emptyListener = new EmptyClickListener(this);
	
	private FoodOrderDialog callback;
	
	final void search() {
		// A fresh task is needed on each call because an AsyncTask can execute only once. The
		// empty-string argument is not read, since the task takes its keyword from searchInput in
		// onPreExecute.
		new FoodSearchTask(this).execute(new String[]{""});
	}
	
	public FoodSearchDialog(Context context) {
		super(context, 731, 1111);
	}

    @Override
    public final View createView() {
    	WeightedSpacingCollector rootLayout = new WeightedSpacingCollector();
    	rootLayout.setOrientation(LinearLayout.VERTICAL);

    	ConvertingTextView title = new ConvertingTextView(this.getContext());
    	title.setText(this.getPreference("FoodSeachDlg.cpss", "菜品搜索"));
    	database.styleText(title, Dimens.textSize01, Color.BLACK, Gravity.CENTER);
    	
    	OverlayCollector titleOverlay = new OverlayCollector();
    	titleOverlay.addView(title);
    	
    	BackgroundTextButton exitButton = new BackgroundTextButton(this.getContext(), R.drawable.bill_mgr_jixi_diancai_up, R.drawable.bill_mgr_jixi_diancai_down);
    	exitButton.setText(this.getPreference("Comm.wcdc", "完成点菜"));
    	database.styleText(exitButton, Dimens.textSize04, Color.WHITE, Gravity.CENTER);
    	exitButton.setOnClickListener(new DismissClickListener(this, (byte) 0));
    	
    	WeightedSpacingCollector exitCollector = new WeightedSpacingCollector();
    	exitCollector.addSpacer(15);
    	exitCollector.addView(exitButton, 150);
    	exitCollector.addSpacer(731);
    	
    	LinearLayout temp = new LinearLayout(this.getContext());
    	exitCollector.render(temp);
    	// The collector is reused here. After the horizontal button row is rendered into temp, the
    	// collector is switched to vertical and temp is added between spacers. That second render
    	// goes into a new temp, which is overlaid on the title.
    	exitCollector.setOrientation(LinearLayout.VERTICAL);
    	exitCollector.addSpacer(10);
    	exitCollector.addView(temp, 64);
    	exitCollector.addSpacer(71);
    	
    	temp = new LinearLayout(this.getContext());
    	exitCollector.render(temp);
    	titleOverlay.addView(temp);

    	// BEGIN 添加标题部分
    	RelativeLayout titleLayout = new RelativeLayout(this.getContext());
    	titleOverlay.render(titleLayout);
    	rootLayout.addView(titleLayout, 65);
    	// END 标题部分实现完成
    	
    	// BEGIN 添加搜索编辑框、搜索按钮
    	searchInput = new EditText(this.getContext());
    	// Removing the default EditText background drops its underline, so the field sits directly
    	// on the dialog's background image.
    	searchInput.setBackgroundDrawable(null);
    	searchInput.setTextSize((float) Dimens.textSize04);
    	searchInput.setTextColor(Color.BLACK);
    	searchInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	// The watcher calls search after every change, so typing re-queries on each keystroke.
    	searchInput.addTextChangedListener(new SearchTextWatcher(this));

    	BackgroundTextButton searchButton = new BackgroundTextButton(this.getContext(), R.drawable.food_search_btn_up, R.drawable.food_search_btn_down);
    	searchButton.setOnClickListener(new SearchClickListener(this, (byte) 0));
    	
    	WeightedSpacingCollector searchCollector = new WeightedSpacingCollector();
    	searchCollector.addSpacer(5);
    	searchCollector.addView(searchInput, 650);
    	searchCollector.addView(searchButton, 720);
    	searchCollector.addSpacer(731);

    	LinearLayout searchLayout = new LinearLayout(this.getContext());
    	searchCollector.render(searchLayout);
    	rootLayout.addView(searchLayout, 120);
    	rootLayout.addSpacer(125);
    	// END 搜索编辑框、搜索按钮部分实现完成

    	// BEGIN 添加搜索结果部分
    	this.resultLayout = new LinearLayout(this.getContext());
    	// resultLayout starts empty; FoodSearchTask.onPostExecute renders the results into it.
    	rootLayout.addView(this.resultLayout, 1040);
    	rootLayout.addSpacer(1111);
    	// END 搜索结果部分实现完成
    	
    	LinearLayout rootView = new LinearLayout(this.getContext());
    	rootView.setBackgroundResource(R.drawable.food_search_bg);
    	rootLayout.render(rootView);
    	
        return rootView;
    }

    /**
     * This must be set before dismiss; dismiss calls updateLabels on it without a null check.
     */
    public final void setCallback(FoodOrderDialog callback) {
        this.callback = callback;
    }

	@Override
	public final void dismiss() {
		// The dialog is dismissed first and the callback refreshed afterwards; the exit button
		// reaches this method through DismissClickListener.
		super.dismiss();
		this.callback.updateLabels();
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Clearing the field also fires SearchTextWatcher, which starts a search of its own before
		// the explicit one below. With an empty keyword, each of those tasks skips the query and
		// renders an empty result grid.
		this.searchInput.setText("");
		this.search();
	}
}
