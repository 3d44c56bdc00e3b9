/*
 * Shows a cancelable dialog holding a single ViewPager on a background drawable. Starting it runs
 * a FoodLoadTask with this dialog, and dismissing it plays a sound and updates a FoodOrderDialog
 * listener.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.food2.FoodOrderDialog;
import com.bralarel.lib.layout.WeightedSpacingCollector;

import java.util.List;
import java.util.Vector;

public final class BigPicDialog extends BaseDialog {

	/**
	 * Apart from listener, these fields are package-private, so classes in this package can set
	 * them directly.
	 */
	Integer initialPosition;
	private BaseDialog listener;
	List items = new Vector<>();
	ViewPager viewPager;
	/**
	 * Null means no page was chosen, and dismiss then asks the listener to refresh its labels
	 * instead of showing a page.
	 */
	Integer result = null;

	public BigPicDialog(Context context) {
		super(context);
	}

	@Override
	public final View createView() {
		WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.setOrientation(LinearLayout.VERTICAL);
		viewPager = new ViewPager(getContext());
		collector.addView(viewPager, 1280);
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setBackgroundResource(R.drawable.big_pic_dlg_bg);
		collector.render(linearLayout);
		return linearLayout;
	}

	public final void setListener(BaseDialog listener) {
		this.listener = listener;
	}

	public final void setInitialPosition(Integer initialPosition) {
		this.initialPosition = initialPosition;
	}

	/**
	 * super.dismiss runs first, so the listener is told only after this dialog closes; a listener
	 * that is not a FoodOrderDialog, including null, is ignored.
	 */
	@Override
	public final void dismiss() {
		super.dismiss();
		playSound(R.raw.food_sub, "food_sub.mp3");
		if (result == null) {
			if (listener instanceof FoodOrderDialog)
				((FoodOrderDialog) listener).updateLabels();
		} else {
			if (listener instanceof FoodOrderDialog)
				((FoodOrderDialog) listener).showPage(result);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// This runs on every onStart, so each showing of the dialog starts a fresh load task.
		new FoodLoadTask(this).execute("");
	}
}
