/*
 * A touch listener that shows the button's pressed background on ACTION_DOWN and its normal one on
 * ACTION_UP.
 */
package com.bralarel.lib.widget;

import android.view.MotionEvent;
import android.view.View;

final class PressFeedbackListener implements View.OnTouchListener {

	final BackgroundTextButton button;

	PressFeedbackListener(BackgroundTextButton button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			button.setBackgroundResource(button.getPressedBackground());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			button.setBackgroundResource(button.getNormalBackground());
		}

		// The event is not consumed, so the view's own click handling still runs.
		return false;
	}

}
