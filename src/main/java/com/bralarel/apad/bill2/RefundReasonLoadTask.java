/*
 * Loads refund reason names for WholeOrderRefundDialog in the background and shows them as a grid
 * of buttons. On the UI thread, onPostExecute makes one button per reason in id order, makes the
 * first reason the choice if none is chosen, and gives the chosen reason the check image.
 */
package com.bralarel.apad.bill2;

import android.graphics.Color;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.util.List;
import java.util.Vector;

final class RefundReasonLoadTask extends AsyncTask {
	final WholeOrderRefundDialog owner;
	List reasons;

	RefundReasonLoadTask(WholeOrderRefundDialog owner) {
		this.owner = owner;
	}

	private String loadReasons() {
		String sql = "";

		sql += String.format("SELECT %s\n", owner.localizeField("TuiCaiYanYingName"));
		sql += "FROM TuiCaiYanYing\n";
		sql += "ORDER BY TuiCaiYanYingID ASC\n";

		try {
			// On failure the error is logged and an empty list is used, so no buttons are made.
			reasons = owner.queryList(sql);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			reasons = new Vector();
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return loadReasons();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ScrollGridBuilder grid = new ScrollGridBuilder(5, 1);

		for (Object o : reasons) {
			ParamList pl = (ParamList)o;
			String reason = pl.getString(0);

			// onStart cleared the choice, so the first reason becomes the default.
			if (owner.selectedKey == null) {
				owner.selectedKey = reason;
			}

			BackgroundTextButton button =
				new BackgroundTextButton(owner.getContext(),
						R.drawable.tbl_mgr_tbl_empty,
						R.drawable.tbl_mgr_tbl_empty);
			button.setOnClickListener(new ReasonListener(owner, reason));
			button.setText(reason);
			button.setTextColor(Color.BLACK);
			button.setTextSize(owner.getTextSize());

			// Only the chosen reason gets the check image; the others keep the empty image.
			if (reason.equals(owner.selectedKey)) {
				button.setBackgrounds(R.drawable.tbl_mgr_tbl_check,
						R.drawable.tbl_mgr_tbl_check);
			}

			grid.addView(button);
		}

		grid.render(owner.buttonsLayout);
	}

}
