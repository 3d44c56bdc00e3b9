/*
 * Modal dialog for entering a hand-written item's name and price, with an on-screen numeric keypad
 * and confirm and cancel buttons. The caller sets the title, name, price, labels and editability,
 * then calls show(), and onStart copies those values into the views. ManualConfirmListener and
 * ManualCancelListener write name, price and confirmed back into this object before dismissing.
 * When show() returns, the caller reads the outcome through isConfirmed(), getName() and
 * getPrice().
 */
package com.bralarel.apad.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BackspaceListener;
import com.bralarel.apad.dialog3.InsertTextListener;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.InputView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public final class ManualDishDialog2 extends ScaledDialog {

	private String title;

	/**
	 * The setters seed price and name, onStart displays them, and ManualConfirmListener replaces
	 * them on a valid confirm.
	 */
	BigDecimal price;
	String name;

	/**
	 * Must be set before show(): onStart unboxes it to enable the name field and to choose which
	 * field gets focus.
	 */
	private Boolean editable;
	/**
	 * Created in show() on the calling thread; dismiss() posts to it, so dismiss() relies on
	 * show() having run first.
	 */
	private Handler handler;
	/**
	 * Stays null until the confirm or cancel button sets it to true or false.
	 */
	Boolean confirmed;
	private String priceLabelText;
	private String nameLabelText;
	/**
	 * When true, ManualConfirmListener accepts an empty name.
	 */
	Boolean edited = false;

	EditText nameEdit;
	private TextView nameLabel;
	private TextView priceLabel;
	private TextView titleView;
	InputView priceEdit;

	public ManualDishDialog2(Context context) {
		super(context, 468, 481);
	}

	/**
	 * Builds the numeric keypad from digit keys 1 through 9, then 0 and the decimal point, each
	 * wired to an InsertTextListener carrying its own label, followed by a backspace key. That
	 * makes twelve buttons in all, matching the 4 by 3 GridCollector, which then renders into a
	 * new LinearLayout.
	 */
	private View buildKeypad() {
		List<String> keys = new Vector<String>();
		for (int i = 1; i <= 9; i++) {
			keys.add(String.valueOf(i));
		}
		keys.add("0");
		keys.add(".");
		GridCollector collector = new GridCollector(4, 3);
		for (final String key : keys) {
			BackgroundTextButton button = new BackgroundTextButton(getContext(), R.drawable.adm_login_key_up,
					R.drawable.adm_login_key_down);
			button.setOnClickListener(new InsertTextListener(this, key));
			button.setText(key);
			button.setTextColor(Color.BLACK);
			button.setTextSize(Dimens.textSize04);
			collector.addView(button);
		}
		// Added last, after the eleven text keys; it shows only its images and gets a
		// BackspaceListener.
		BackgroundTextButton cancel = new BackgroundTextButton(getContext(), R.drawable.adm_login_x_key_up,
				R.drawable.adm_login_x_key_down);
		cancel.setOnClickListener(new BackspaceListener(this));
		collector.addView(cancel);
		LinearLayout layout = new LinearLayout(getContext());
		collector.render(layout);
		return layout;
	}

	/**
	 * Builds the whole view tree once and keeps the views that onStart later fills. The vertical
	 * collector stacks the title, the two input rows, and a band holding the keypad and the
	 * confirm and cancel column.
	 */
	@Override
	public final View createView() {
		final WeightedSpacingCollector collector = new WeightedSpacingCollector();
		collector.setOrientation(LinearLayout.VERTICAL);

		titleView = new ConvertingTextView(getContext());
		titleView.setText(getPreference("Comm.sxcp", "手写菜品"));
		titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		titleView.setTextSize(Dimens.textSize03);
		titleView.setTextColor(BROWN_COLOR);
		collector.addView(titleView, 45);
		collector.addSpacer(65);

		// One collector builds the name row, then the price row, and then switches to vertical to
		// stack the two rendered rows; each render fills a fresh LinearLayout.
		WeightedSpacingCollector sub = new WeightedSpacingCollector();
		sub.setOrientation(LinearLayout.HORIZONTAL);
		nameLabel = new ConvertingTextView(getContext());
		nameEdit = new EditText(getContext());
		nameLabel.setText(getPreference("Comm.cpmc", "菜品名称："));
		nameLabel.setTextColor(Color.BLACK);
		nameLabel.setTextSize(Dimens.textSize04);
		nameLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		nameEdit.setTextColor(Color.BLACK);
		nameEdit.setTextSize(Dimens.textSize04);
		nameEdit.setBackgroundDrawable(null);
		BackgroundTextButton tips = new BackgroundTextButton(getContext(), R.drawable.kai_tai_select_up,
				R.drawable.kai_tai_select_down);
		// The select button selects and focuses the name field only while it is enabled, and
		// onStart sets that from editable.
		tips.setOnClickListener(new ManualFocusListener(this, nameEdit));
		tips.setTextSize(Dimens.textSize04);
		tips.setText(getPreference("Comm.xz", "选中"));
		sub.addSpacer(20);
		sub.addView(nameLabel, 145);
		sub.addView(nameEdit, 365);
		sub.addView(tips, 455);
		sub.addSpacer(470);
		LinearLayout p = new LinearLayout(getContext());
		sub.render(p);

		priceLabel = new ConvertingTextView(getContext());
		priceEdit = new InputView(getContext());
		priceLabel.setText(getPreference("Comm.cpjg", "菜品价格："));
		priceLabel.setTextColor(Color.BLACK);
		priceLabel.setTextSize(Dimens.textSize04);
		priceLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		priceEdit.setTextColor(Color.BLACK);
		priceEdit.setTextSize(Dimens.textSize04);
		BackgroundTextButton tips2 = new BackgroundTextButton(getContext(), R.drawable.kai_tai_select_up,
				R.drawable.kai_tai_select_down);
		tips2.setOnClickListener(new ManualFocusListener(this, priceEdit));
		tips2.setTextSize(Dimens.textSize04);
		tips2.setText(getPreference("Comm.xz", "选中"));
		sub.addSpacer(20);
		sub.addView(priceLabel, 145);
		sub.addView(priceEdit, 365);
		sub.addView(tips2, 455);
		sub.addSpacer(470);
		LinearLayout p2 = new LinearLayout(getContext());
		sub.render(p2);
		sub.setOrientation(LinearLayout.VERTICAL);
		sub.addView(p, 60);
		sub.addSpacer(75);
		sub.addView(p2, 130);
		LinearLayout layout = new LinearLayout(getContext());
		sub.render(layout);

		collector.addView(layout, 195);
		collector.addSpacer(205);

		final WeightedSpacingCollector sub2 = new WeightedSpacingCollector();
		sub2.addSpacer(20);
		sub2.addView(buildKeypad(), 355);
		sub2.addSpacer(360);

		BackgroundTextButton OK = new BackgroundTextButton(getContext(), R.drawable.kai_tai_commit_up,
				R.drawable.kai_tai_commit_down);
		OK.setText(getPreference("Comm.q|d", "确\n定"));
		OK.setTextColor(Color.BLACK);
		OK.setTextSize(Dimens.textSize04);
		// The confirm and cancel listeners set name, price and confirmed before calling dismiss(),
		// so those fields are final by the time show() returns.
		OK.setOnClickListener(new ManualConfirmListener(this));

		BackgroundTextButton Cancel = new BackgroundTextButton(getContext(), R.drawable.kai_tai_cancel_up,
				R.drawable.kai_tai_cancel_down);
		Cancel.setText(getPreference("Comm.q|x", "取\n消"));
		Cancel.setTextColor(Color.BLACK);
		Cancel.setTextSize(Dimens.textSize04);
		Cancel.setOnClickListener(new ManualCancelListener(this));

		WeightedSpacingCollector gridCollector = new WeightedSpacingCollector();
		gridCollector.setOrientation(LinearLayout.VERTICAL);
		gridCollector.addView(OK, 110);
		gridCollector.addSpacer(120);
		gridCollector.addView(Cancel, 245);

		LinearLayout linear = new LinearLayout(getContext());
		gridCollector.render(linear);

		sub2.addView(linear, 455);
		sub2.addSpacer(470);

		LinearLayout l2 = new LinearLayout(getContext());
		sub2.render(l2);
		collector.addView(l2, 450);
		collector.addSpacer(480);

		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setBackgroundResource(R.drawable.kai_tai_bg);
		collector.render(mainLayout);
		return mainLayout;
	}

	public final void setEditable(Boolean hEdit) {
		editable = hEdit;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setPrice(BigDecimal price) {
		this.price = price;
	}

	public final Boolean isConfirmed() { return confirmed; }

	public final void setTitle(String title) { this.title = title; }

	public final String getName () { return name; }

	public final BigDecimal getPrice () { return price; }

	public final void setPriceLabel(String title) { priceLabelText = title; }
	
	/**
	 * Closes the window first, then posts the message whose handling throws inside the nested
	 * loop, which lets show() return to its caller.
	 */
	@Override
	public final void dismiss() {
		super.dismiss();
		Message message = handler.obtainMessage();
		handler.sendMessage(message);
	}

	public final void setNameLabel (String title) { nameLabelText = title; }

	/**
	 * Runs each time the dialog starts and copies the caller's settings into the views built by
	 * createView. price must be non-null here, because it is formatted through doubleValue(). The
	 * title and the price label are always overwritten, even with null, while the name label keeps
	 * its default unless setNameLabel supplied text.
	 */
	@Override
	protected final void onStart() {
		super.onStart();
		titleView.setText(title);
		nameEdit.setText(name);
		priceEdit.setText(formatMoney(price.doubleValue()));
		priceLabel.setText(priceLabelText);
		if (nameLabelText != null) {
			nameLabel.setText(nameLabelText);
		}
		// A disabled name field also makes its select button ignore taps; focus then starts on the
		// price field with its text selected.
		nameEdit.setEnabled(editable);
		if (editable) {
			nameEdit.selectAll();
			nameEdit.requestFocus();
		} else {
			priceEdit.selectAll();
			priceEdit.requestFocus();
		}
	}

	/**
	 * Creates handler on the calling thread's Looper before showing, so a later dismiss() has a
	 * target. Once the loop ends, this method returns to the caller.
	 */
	@Override
	public final void show() {
		handler = new ManualDialogHandler(this);
		super.show();
		// Blocks in a nested loop until dismiss() makes the handler throw
		try {
			Looper.loop();
		} catch (RuntimeException e) {

		}
	}
}
