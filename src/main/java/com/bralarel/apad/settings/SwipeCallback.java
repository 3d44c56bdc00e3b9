/*
 * Receives swipe codes from GestureHelper: 0 up, 1 down, 2 left, 3 right.
 */
package com.bralarel.apad.settings;

public interface SwipeCallback {

	void onSwipe(final int direction);
}
