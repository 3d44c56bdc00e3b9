/*
 * Turns a fling into one of four swipe codes for GestureHelper.dispatchSwipe. The larger of the
 * horizontal and vertical travel picks the axis, and the travel must exceed one eighth of the
 * display along that axis. Right gives 3, left 2, down 1 and up 0, since screen y grows downward.
 */
package com.bralarel.apad.settings;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {
	final GestureHelper helper;

	FlingListener(final GestureHelper helper) {
		super();
		this.helper = helper;
	}

	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		final float x = e2.getX() - e1.getX();
		final float y = e2.getY() - e1.getY();
		// The width is divided as an int before being widened to float. For example, an 800-pixel
		// width gives dx = 100, so a rightward travel of 150 dispatches 3 and one of 90 dispatches
		// nothing. helper.context must be an Activity for these casts to succeed.
		final float dx = ((Activity) helper.context).getWindowManager()
				.getDefaultDisplay().getWidth() / 8;
		final float dy = ((Activity) helper.context).getWindowManager()
				.getDefaultDisplay().getHeight() / 8;
		if (Math.abs(x) >= Math.abs(y)) { // horizontal
			if (x > dx || x < -dx) {
				if (x > 0) {
					helper.dispatchSwipe(3);
				} else if (x <= 0) {
					helper.dispatchSwipe(2);
				}
			}
		} else { // vertical
			if (y > dy || y < -dy) {
				if (y > 0) {
					helper.dispatchSwipe(1);
				} else if (y <= 0) {
					helper.dispatchSwipe(0);
				}
			}
		}
		// Returning true reports the fling as handled even when it was too short to dispatch a
		// swipe.
		return true;
	}
}
