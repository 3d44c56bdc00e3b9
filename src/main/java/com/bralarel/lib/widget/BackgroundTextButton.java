/*
 * A text view used as a button. A PressFeedbackListener swaps between two background resources on
 * touch, and the text turns grey while disabled. Text passes through ZHConverter when the
 * OrderManager language flag is set.
 */
package com.bralarel.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.bralarel.lib.print.OrderManager;
import com.spreada.utils.chinese.ZHConverter;

public final class BackgroundTextButton extends ConvertingTextView {
	private int normalBackground;
	private int pressedBackground;

	public int getNormalBackground() {
		return normalBackground;
	}

	/**
	 * The normal background is applied now. The pressed one is only shown from the next
	 * ACTION_DOWN.
	 */
	public void setBackgrounds(int normalBackground, int pressedBackground) {
		this.normalBackground = normalBackground;
		this.pressedBackground = pressedBackground;
		this.setBackgroundResource(normalBackground);
	}

	public int getPressedBackground() {
		return pressedBackground;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			this.setTextColor(Color.BLACK);
		} else {
			this.setTextColor(Color.GRAY);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {

		// Conversion here also runs on blank text. Then super.setText applies ConvertingTextView's
		// own check, so non-blank text is converted twice when the flag is set.
		if (text != null && OrderManager.getInstance(this.getContext()).getPhoneLanType()) {
			text = ZHConverter.getInstance(0).convert(text.toString());
		}

		super.setText(text, type);
	}

	public BackgroundTextButton(Context context, int normalBackground, int pressedBackground) {
		super(context);
		this.normalBackground = normalBackground;
		this.pressedBackground = pressedBackground;

		this.setBackgroundResource(this.normalBackground);
		// The listener returns false, so click listeners on this button still receive the touch.
		this.setOnTouchListener(new PressFeedbackListener(this));

		setGravity(Gravity.CENTER);
		// The text starts black, matching the enabled state that setEnabled would set.
		this.setTextColor(Color.BLACK);
	}

}
