/*
 * Builds a modal table-opening dialog in code, with a people-count field, a card-number field, a
 * numeric keypad, and confirm and cancel buttons. show() blocks its caller: it creates a
 * DialogHandler and runs a nested Looper.loop() on the calling thread. That loop ends only when
 * dismiss() posts a message whose handler throws. Callers set the table id and title before
 * show(). The package-private fields tableId, peopleInput and cardInput are read directly by
 * ConfirmClickListener.
 */
package com.bralarel.apad.opentable;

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
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

import java.util.List;
import java.util.Vector;

public final class NumberInputDialog extends ScaledDialog {
	/**
	 * Sent as TblID by ConfirmClickListener. It starts as an empty string until setTableId is
	 * called.
	 */
	String tableId;
	InputView peopleInput;
	InputView cardInput;
	private TextView titleView;
	private TextView peopleLabel;
	private TextView cardLabel;
	/**
	 * Created anew on each show() and used by dismiss(), so show() must run before dismiss().
	 */
	private Handler handler;
	private String title;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 */
	public NumberInputDialog(final Context context) {
		// The layout values passed to the collectors in createView rise in call order up to 470
		// across and 480 down, close to the 468 and 481 given here.
		super(context, 468, 481);
		title = "";
		tableId = "";
	}

	/**
	 * Makes twelve buttons for the 4 by 3 GridCollector: eleven text keys (1 to 9, 0 and "."),
	 * each with an InsertTextListener carrying its label, and then one backspace key. Adding a key
	 * means changing the grid size too.
	 */
	private View buildKeypad() {
		final List<String> keys = new Vector<String>();
		for (int i = 1; i <= 9; i++) {
			keys.add(String.valueOf(i));
		}
		keys.add("0");
		keys.add(".");
		final GridCollector grid = new GridCollector(4, 3);
		BackgroundTextButton db;
		for (String k : keys) {
			db = new BackgroundTextButton(getContext(),
					R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
			db.setOnClickListener(new InsertTextListener(this, k));
			db.setText(k);
			db.setTextColor(Color.BLACK);
			db.setTextSize(Dimens.textSize04);
			grid.addView(db);
		}
		db = new BackgroundTextButton(getContext(),
				R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
		db.setOnClickListener(new BackspaceListener(this));
		grid.addView(db);
		final LinearLayout lt = new LinearLayout(getContext());
		grid.render(lt);
		return lt;
	}

	@Override
	public final View createView() {
		final WeightedSpacingCollector parent = new WeightedSpacingCollector();
		parent.setOrientation(LinearLayout.VERTICAL);

		titleView = new ConvertingTextView(getContext());
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(Dimens.textSize03);
		titleView.setTextColor(BROWN_COLOR);
		parent.addView(titleView, 45);
		parent.addSpacer(65);

		// This collector is used three times: once for the people row, rendered into lt, once for
		// the card row, rendered into lt1, and then, after being switched to vertical, to stack
		// those two rows.
		WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.setOrientation(LinearLayout.HORIZONTAL);
		// People count input
		peopleLabel = new ConvertingTextView(getContext());
		peopleInput = new InputView(getContext());
		peopleLabel.setText(getPreference("Comm.ycrs", "用餐人数："));
		peopleLabel.setTextColor(Color.BLACK);
		peopleLabel.setTextSize(Dimens.textSize04);
		peopleLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		peopleInput.setTextColor(Color.BLACK);
		peopleInput.setTextSize(Dimens.textSize04);
		BackgroundTextButton selectAll0 = new BackgroundTextButton(getContext(),
				R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		// Each select button is bound to its own InputView, so it selects and focuses only its own
		// field.
		selectAll0.setOnClickListener(new SelectAllClickListener(this, peopleInput));
		selectAll0.setTextSize(Dimens.textSize04);
		selectAll0.setText(getPreference("Comm.xz", "选中"));
		collector.addSpacer(20);
		collector.addView(peopleLabel, 145);
		collector.addView(peopleInput, 365);
		collector.addView(selectAll0, 455);
		collector.addSpacer(470);
		LinearLayout lt = new LinearLayout(getContext());
		collector.render(lt);

		// Food Card Input
		cardLabel = new ConvertingTextView(getContext());
		cardInput = new InputView(getContext());
		cardLabel.setText(getPreference("Comm.spkh", "食品卡号："));
		cardLabel.setTextColor(Color.BLACK);
		cardLabel.setTextSize(Dimens.textSize04);
		cardLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		cardInput.setTextColor(Color.BLACK);
		cardInput.setTextSize(Dimens.textSize04);
		BackgroundTextButton selectAll1 = new BackgroundTextButton(getContext(),
				R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		selectAll1.setOnClickListener(new SelectAllClickListener(this, cardInput));
		selectAll1.setTextSize(Dimens.textSize04);
		selectAll1.setText(getPreference("Comm.xz", "选中"));
		collector.addSpacer(20);
		collector.addView(cardLabel, 145);
		collector.addView(cardInput, 365);
		collector.addView(selectAll1, 455);
		collector.addSpacer(470);
		LinearLayout lt1 = new LinearLayout(getContext());
		collector.render(lt1);

		// The orientation change must come after both horizontal rows are rendered, since they are
		// built with the same collector.
		collector.setOrientation(LinearLayout.VERTICAL);
		collector.addView(lt, 60);
		collector.addSpacer(75);
		collector.addView(lt1, 130);
		lt = new LinearLayout(getContext());
		collector.render(lt);
		parent.addView(lt, 195);
		parent.addSpacer(205);

		// Keypad
		collector = new WeightedSpacingCollector();
		collector.addSpacer(20);
		collector.addView(buildKeypad(), 355);
		collector.addSpacer(360);
		// Buttons
		BackgroundTextButton btnConfirm = new BackgroundTextButton(
				getContext(), R.drawable.kai_tai_commit_up,
				R.drawable.kai_tai_commit_down);
		// The newline in the fallback text puts the two characters on separate lines.
		btnConfirm.setText(getPreference("Comm.q|d", "确\n定"));
		btnConfirm.setTextColor(Color.BLACK);
		btnConfirm.setTextSize(Dimens.textSize04);
		btnConfirm.setOnClickListener(new ConfirmClickListener(this));
		BackgroundTextButton btnCancel = new BackgroundTextButton(getContext(),
				R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
		btnCancel.setText(getPreference("Comm.q|x", "取\n消"));
		btnCancel.setTextColor(Color.BLACK);
		btnCancel.setTextSize(Dimens.textSize04);
		btnCancel.setOnClickListener(new CancelClickListener(this));
		final WeightedSpacingCollector inner = new WeightedSpacingCollector();
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.addView(btnConfirm, 110);
		inner.addSpacer(120);
		inner.addView(btnCancel, 245);
		lt = new LinearLayout(getContext());
		inner.render(lt);
		collector.addView(lt, 455);
		collector.addSpacer(470);
		lt = new LinearLayout(getContext());
		collector.render(lt);
		parent.addView(lt, 450);

		parent.addSpacer(480);
		lt = new LinearLayout(getContext());
		// Only the outermost layout carries the dialog background; inner layouts are left plain.
		lt.setBackgroundResource(R.drawable.kai_tai_bg);
		parent.render(lt);
		return lt;
	}

	public final void setTableId(final String id) {
		// Set this before confirm is pressed; otherwise the request carries an empty TblID.
		tableId = id;
	}

	public final void setTitle(final String t) {
		// The title is only copied into titleView in onStart, so a value set after the dialog has
		// started shows only the next time it starts.
		title = t;
	}

	@Override
	public final void dismiss() {
		// The empty message sent next is handled by DialogHandler, which throws. That exception
		// ends the nested loop in show(), so dismissing is what lets show() return to its caller.
		super.dismiss();
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// titleView exists only after createView has run, and this call depends on that.
		titleView.setText(title);
	}

	@Override
	public final void show() {
		// The no-argument Handler binds to the calling thread's Looper, the same one the nested
		// loop below runs. That is how the message from dismiss() gets delivered inside that loop.
		// Any other RuntimeException raised while the loop dispatches events also ends it here.
		handler = new DialogHandler(this);
		super.show();
		try {
			Looper.loop();
		} catch (RuntimeException e) {
			// the handler throws on dismiss to leave the nested loop, so show() blocks until then
		}
	}
}
