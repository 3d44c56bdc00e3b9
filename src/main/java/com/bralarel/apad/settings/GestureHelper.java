/*
 * Connects a SwipeCallback to Android gesture detection. createDetector wraps a single
 * FlingListener in a GestureDetector, and that listener reports swipe codes back through
 * dispatchSwipe, which drops them when the callback is null.
 */
package com.bralarel.apad.settings;

import android.content.Context;
import android.view.GestureDetector;

public final class GestureHelper {
	/**
	 * FlingListener casts this to Activity to read the display size, so it must be an Activity.
	 */
	Context context;
	private SwipeCallback callback;
	private GestureDetector.OnGestureListener gestureListener = new FlingListener(
			this);

	public GestureHelper(final Context c, final SwipeCallback sc) {
		context = c;
		callback = sc;
	}

	public final GestureDetector createDetector() {
		final GestureDetector gdt = new GestureDetector(context,
				gestureListener);
		return gdt;
	}

	public final void dispatchSwipe(final int direction) {
		if (callback != null) {
			callback.onSwipe(direction);
		}
	}
}
