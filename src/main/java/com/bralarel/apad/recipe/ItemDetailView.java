/*
 * A dialog showing a dish title above a RecipeView panel. setSelectedIndex must be called before
 * the dialog starts, because onStart launches DetailLoadTask, which queries by that index. The
 * task fills pid and, when done, sets the title and refreshes the panel.
 */
package com.bralarel.apad.recipe;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * 做法详细
 */
public final class ItemDetailView extends BaseDialog {
	RecipeView panel;
	TextView titleView;
	/**
	 * Filled by DetailLoadTask from the query's third column.
	 */
	Integer pid;
	Integer selectedIndex;

	public ItemDetailView(Context context) {
		super(context);
	}

	@Override
	public final View createView() {
		// The title gets 60 and the panel 800 in the collector's vertical split, and render places
		// both into the background layout.
		WeightedSpacingCollector sp = new WeightedSpacingCollector();
		sp.setOrientation(LinearLayout.VERTICAL);
		
		titleView = new ConvertingTextView(getContext());
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(30);
		titleView.setTextColor(Color.WHITE);
		sp.addView(titleView, 60);
		
		panel = new RecipeView(getContext());
		// buildUi must run before getRootLayout and getCloseButton are used.
		panel.buildUi();
		sp.addView(panel.getRootLayout(), 800);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setBackgroundResource(R.drawable.bill_mgr_bg1);
		
		sp.render(layout);
		return layout;
	}

	public final void setClickListener(SingleClickListener listener) {
		// Works only after createView, which creates panel.
		panel.getCloseButton().setOnClickListener(listener);
	}

	public final void setSelectedIndex(Integer selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	public final Integer getSelectedIndex() {
		return this.selectedIndex;
	}
	public final Integer getPid() {
		return this.pid;
	}
	public final void setPid(Integer pid) {
		this.pid = pid;
	}
	
	@Override
	protected final void onStart() {
		super.onStart();
		
		new DetailLoadTask(this).execute("");
	}
}
