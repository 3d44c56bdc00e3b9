/*
 * Form dialog for entering a hand-written dish: name, price and quantity fields, an on-screen
 * keypad, and confirm and cancel buttons, built by createView from weighted-spacing and grid
 * builders. Callers preset dishName, price and optionally selectedName before show(). onStart
 * starts a PriceLoadTask and fills the fields. show() installs a DishDialogHandler and then runs a
 * nested Looper.loop(). This makes show() block until dismiss() posts to that handler. The option
 * lists are parallel by index and drive refreshOptionChecks.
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
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public final class ManualDishDialog extends ScaledDialog {
	
	EditText nameInput;
	InputView priceView;
	InputView quantityView;
	private TextView nameLabel;
	private TextView priceLabel;
	private TextView quantityLabel;
	
	private Handler handler;
	String dishName;
	String selectedName;
	BigDecimal price;
	BigDecimal selectedPrice;
	BigDecimal total;
	Boolean enabled;
	Integer index;
	
	/**
	 * optionButtons, optionNames and optionPrices must stay the same length, since
	 * refreshOptionChecks reads all three with one index.
	 */
	List optionButtons = new Vector();
	List optionNames = new Vector();
	List optionPrices = new Vector();
	/**
	 * Created empty in createView and held in a field; nothing in this class adds views to it.
	 */
	LinearLayout optionsLayout;
	
	public ManualDishDialog(Context context) {
		super(context, 468, 621);
	}

	private View createKeypad() {
		GridCollector keyBuilder;
		BackgroundTextButton keyButton;
		List keys;
		
		keys = new Vector();
		// Digits 1 to 9 come first, then "0" and ".", so the eleven text keys plus the backspace
		// key fill the twelve cells of the 4 by 3 grid.
		for (int i = 1; i <= 9; i++)
			keys.add(String.valueOf(i));
		keys.add("0");
		keys.add(".");
		
		keyBuilder = new GridCollector(4, 3);
		for (Object key : keys) {
			keyButton = new BackgroundTextButton(getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
			keyButton.setOnClickListener(
					new InsertTextListener(this, (String) key));
			keyButton.setText((String) key);
			keyButton.setTextColor(Color.BLACK);
			keyButton.setTextSize(Dimens.textSize04);
			keyBuilder.addView(keyButton);
		}
		
		// The backspace key gets no text, only its up and down images.
		keyButton = new BackgroundTextButton(getContext(), R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
		keyButton.setOnClickListener(
				new BackspaceListener(this));
		keyBuilder.addView(keyButton);
		
		LinearLayout keypad = new LinearLayout(getContext());
		keyBuilder.render(keypad);
		
		return keypad;
	}

	// Checks the button of the selected option; with no selection the first option is taken
	void refreshOptionChecks() {
		String name;
		BackgroundTextButton button;
		
		for (int i = 0; i < optionNames.size(); i++) {
			name = (String) optionNames.get(i);
			button = (BackgroundTextButton) optionButtons.get(i);
			
			// Only the first pass with a null selection sets it, so later entries are compared
			// against that first name; with empty lists nothing is set.
			if (selectedName == null) {
				selectedName = name;
				selectedPrice = (BigDecimal) optionPrices.get(i);
			}
			
			if (name.equals(selectedName))
				button.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
			else
				button.setBackgrounds(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
		}
	}

	@Override
	public final View createView() {
		TextView titleLabel;
		BackgroundTextButton confirmButton;
		BackgroundTextButton cancelButton;
		BackgroundTextButton chooseButton;
		WeightedSpacingCollector topBuilder;
		WeightedSpacingCollector vBuilder;
		WeightedSpacingCollector hBuilder;
		LinearLayout topLayout;
		LinearLayout bottomLayout;
		LinearLayout nameLayout;
		LinearLayout priceLayout;
		LinearLayout quantityLayout;
		LinearLayout formLayout;
		LinearLayout optionsHostLayout;
		LinearLayout background;
		
		// The values passed to addView and addSpacer rise from call to call in each builder, and
		// the final vertical spacer, 621, equals the height handed to the ScaledDialog
		// constructor.
		vBuilder = new WeightedSpacingCollector();
		vBuilder.setOrientation(LinearLayout.VERTICAL);
		
		titleLabel = new ConvertingTextView(getContext());
		titleLabel.setText(getPreference("Comm.sxcp", "手写菜品"));
		titleLabel.setGravity(Gravity.CENTER);
		titleLabel.setTextSize(Dimens.textSize03);
		titleLabel.setTextColor(BROWN_COLOR);
		vBuilder.addView(titleLabel, 45);
		vBuilder.addSpacer(65);
		
		hBuilder = new WeightedSpacingCollector();
		hBuilder.setOrientation(LinearLayout.HORIZONTAL);
		
		nameLabel = new ConvertingTextView(getContext());
		nameInput = new EditText(getContext());
		
		nameLabel.setText(getPreference("Comm.cpmc", "菜品名称："));
		nameLabel.setTextColor(Color.BLACK);
		nameLabel.setTextSize(Dimens.textSize04);
		nameLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		nameInput.setTextColor(Color.BLACK);
		nameInput.setTextSize(Dimens.textSize04);
		nameInput.setBackgroundDrawable(null);
		nameInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		chooseButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		// Each choose button is bound through EditTextFocusListener to the field on its own row.
		chooseButton.setOnClickListener(new EditTextFocusListener(this, nameInput));
		chooseButton.setTextSize(Dimens.textSize04);
		chooseButton.setText(getPreference("Comm.xz", "选中"));
		
		hBuilder.addSpacer(20);
		hBuilder.addView(nameLabel, 145);
		hBuilder.addView(nameInput, 365);
		hBuilder.addView(chooseButton, 455);
		hBuilder.addSpacer(470);
		
		nameLayout = new LinearLayout(getContext());
		// hBuilder is reused: each row's calls are followed by a render into that row's own layout
		// before the next row's calls begin.
		hBuilder.render(nameLayout);
		
		priceLabel = new ConvertingTextView(getContext());
		priceView = new InputView(getContext());
		
		priceLabel.setText(getPreference("Comm.cpjg", "菜品价格："));
		priceLabel.setTextColor(Color.BLACK);
		priceLabel.setTextSize(Dimens.textSize04);
		priceLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		priceView.setTextColor(Color.BLACK);
		priceView.setTextSize(Dimens.textSize04);
		priceView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		chooseButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		chooseButton.setOnClickListener(new EditTextFocusListener(this, priceView));
		chooseButton.setTextSize(Dimens.textSize04);
		chooseButton.setText(getPreference("Comm.xz", "选中"));
		
		hBuilder.addSpacer(20);
		hBuilder.addView(priceLabel, 145);
		hBuilder.addView(priceView, 365);
		hBuilder.addView(chooseButton, 455);
		hBuilder.addSpacer(470);
		
		priceLayout = new LinearLayout(getContext());
		hBuilder.render(priceLayout);
		
		quantityLabel = new ConvertingTextView(getContext());
		quantityView = new InputView(getContext());
		
		quantityLabel.setText(getPreference("Comm.cpsl", "菜品数量："));
		quantityLabel.setTextColor(Color.BLACK);
		quantityLabel.setTextSize(Dimens.textSize04);
		quantityLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		quantityView.setTextColor(Color.BLACK);
		quantityView.setTextSize(Dimens.textSize04);
		quantityView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		chooseButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
		chooseButton.setOnClickListener(new EditTextFocusListener(this, quantityView));
		chooseButton.setTextSize(Dimens.textSize04);
		chooseButton.setText(getPreference("Comm.xz", "选中"));
		
		hBuilder.addSpacer(20);
		hBuilder.addView(quantityLabel, 145);
		hBuilder.addView(quantityView, 365);
		hBuilder.addView(chooseButton, 455);
		hBuilder.addSpacer(470);
		
		quantityLayout = new LinearLayout(getContext());
		hBuilder.render(quantityLayout);
		
		// The same builder then switches to vertical and stacks the three rendered rows into
		// formLayout.
		hBuilder.setOrientation(LinearLayout.VERTICAL);
		hBuilder.addView(nameLayout, 60);
		hBuilder.addSpacer(85);
		hBuilder.addView(priceLayout, 145);
		hBuilder.addSpacer(170);
		hBuilder.addView(quantityLayout, 230);
		
		formLayout = new LinearLayout(getContext());
		hBuilder.render(formLayout);
		
		vBuilder.addView(formLayout, 295);
		vBuilder.addSpacer(300);
		
		hBuilder = new WeightedSpacingCollector();
		hBuilder.setOrientation(LinearLayout.HORIZONTAL);
		
		optionsLayout = new LinearLayout(getContext());
		hBuilder.addSpacer(20);
		hBuilder.addView(optionsLayout, 455);
		hBuilder.addSpacer(470);
		
		optionsHostLayout = new LinearLayout(getContext());
		hBuilder.render(optionsHostLayout);
		
		vBuilder.addView(optionsHostLayout, 355);
		vBuilder.addSpacer(360);
		
		// No orientation is set on this builder, unlike the others.
		hBuilder = new WeightedSpacingCollector();
		
		hBuilder.addSpacer(20);
		hBuilder.addView(createKeypad(), 355);
		hBuilder.addSpacer(360);
		
		confirmButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
		
		// The newline in the default text stacks the two characters on the tall button.
		confirmButton.setText(getPreference("Comm.q|d", "确\n定"));
		confirmButton.setTextColor(Color.BLACK);
		confirmButton.setTextSize(Dimens.textSize04);
		confirmButton.setOnClickListener(new DialogConfirmListener(this));
		
		cancelButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
		
		cancelButton.setText(getPreference("Comm.q|x", "取\n消"));
		cancelButton.setTextColor(Color.BLACK);
		cancelButton.setTextSize(Dimens.textSize04);
		cancelButton.setOnClickListener(new DialogCancelListener(this));
		
		topBuilder = new WeightedSpacingCollector();
		topBuilder.setOrientation(LinearLayout.VERTICAL);
		topBuilder.addView(confirmButton, 110);
		topBuilder.addSpacer(120);
		topBuilder.addView(cancelButton, 245);
		
		topLayout = new LinearLayout(getContext());
		topBuilder.render(topLayout);
		
		hBuilder.addView(topLayout, 455);
		
		hBuilder.addSpacer(470);
		
		bottomLayout = new LinearLayout(getContext());
		hBuilder.render(bottomLayout);
		
		vBuilder.addView(bottomLayout, 610);
		vBuilder.addSpacer(621);
		
		background = new LinearLayout(getContext());
		background.setBackgroundResource(R.drawable.add_shou_xie_cai_bg);
		vBuilder.render(background);
		
		return background;
	}
	
	public final void setIndex(Integer index) {
		this.index = index;
	}

	public final void setDishName(String dishName) {
		this.dishName = dishName;
	}

	public final void setPrice(BigDecimal price) {
		this.price = price;
	}

	public final Boolean isEnabled() {
		return enabled;
	}

	public final void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}

	public final void setSelectedPrice(BigDecimal selectedPrice) {
		this.selectedPrice = selectedPrice;
	}
	
	public final String getDishName() {
		return dishName;
	}
	
	public final BigDecimal getPrice() {
		return price;
	}
	
	@Override
	public final void dismiss() {
		super.dismiss();
		
		// Sending this after super.dismiss() is what ends the nested Looper.loop() in show(),
		// returning control to whoever called show().
		Message message = handler.obtainMessage();
		handler.sendMessage(message);
	}

	public final BigDecimal getTotal() {
		return total;
	}

	public final String getSelectedName() {
		return selectedName;
	}

	@Override
	protected final void onStart() {
		// The PriceLoadTask starts before the fields are filled and runs in parallel with the
		// lines below.
		super.onStart();
		
		new PriceLoadTask(this).execute("");
		
		nameInput.setText(dishName);
		// setPrice must have been called before show(), since price.doubleValue() is read here;
		// the value is formatted by formatMoney.
		priceView.setText(formatMoney(price.doubleValue()));
		quantityView.setText("1");
		
		// Selecting all the text means the first keystroke replaces the preset name.
		nameInput.selectAll();
		nameInput.requestFocus();
	}
	
	@Override
	public final void show() {
		// Created before super.show() because dismiss() posts to it, so dismiss() depends on
		// show() having run first.
		handler = new DishDialogHandler(this);
		
		super.show();

		// Blocks until dismiss() posts a message whose handler throws to leave the loop
		try {
			Looper.loop();
		} catch (RuntimeException e) {
		}
	}
}
