package com.bralarel.lib.image;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A zoomable ImageView: pinch to zoom, double tap to zoom in or back out, and drag to pan a
 * zoomed picture. Pinch and double tap can each be switched off.
 */
public class ImageViewTouch extends ImageViewTouchBase {
	private boolean mScaleEnabled = true;
	private boolean mDoubleTapEnabled = true;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ImageViewTouch(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						if (mScaleEnabled) {
							// Clamped between 1 and mMaxZoom, so a pinch never shrinks below the
							// fitted size. Example: 2.5 times a factor of 1.5 gives 3 when
							// mMaxZoom is 3.
							float scale = Math.max(1f, Math.min(getScale() * detector.getScaleFactor(), mMaxZoom));
							zoomTo(scale, detector.getFocusX(), detector.getFocusY());
						}
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Eased over 200 ms about the tapped point.
				if (mDoubleTapEnabled) {
					// Zoomed in goes back to the fitted size; fitted goes to twice that size.
					zoomTo(getScale() > 1f ? 1f : 2f, e.getX(), e.getY(), 200f);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning applies only while zoomed. At the fitted size the scroll is left
				// unhandled.
				if (getScale() > 1f) {
					scrollBy(-distanceX, -distanceY);
					return true;
				}
				return false;
			}
		});
	}

	public void setScaleEnabled(boolean value) {
		mScaleEnabled = value;
	}

	public void setDoubleTapEnabled(boolean value) {
		mDoubleTapEnabled = value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event. The gesture detector is skipped during a pinch, so
		// moving fingers are not read as a pan.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}
}
