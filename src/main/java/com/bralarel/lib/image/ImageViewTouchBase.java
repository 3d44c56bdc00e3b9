package com.bralarel.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bralarel.lib.util.Cubic;
import com.bralarel.lib.util.Easing;

/**
 * An ImageView drawn through a matrix: a base matrix fits the picture to the view as the display
 * type says, and a second matrix holds the zoom and pan on top of it.
 */
public abstract class ImageViewTouchBase extends ImageView {

	/**
	 * NONE shows the picture at its own size, FIT_TO_SCREEN scales it to fit the view, and
	 * FIT_IF_BIGGER only shrinks pictures larger than the view. All of them centre it.
	 */
	public enum DisplayType {
		NONE, FIT_TO_SCREEN, FIT_IF_BIGGER
	}

	protected final Easing mEasing = new Cubic();
	protected final Matrix mBaseMatrix = new Matrix();
	protected final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale.
	 */
	private final float[] mMatrixValues = new float[9];
	protected DisplayType mDisplayType = DisplayType.NONE;
	/** The largest zoom, as a multiple of the fitted size. */
	protected float mMaxZoom = 3f;

	public ImageViewTouchBase(Context context) {
		super(context);
		// MATRIX is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		if (type != mDisplayType) {
			mDisplayType = type;
			resetDisplay();
		}
	}

	/**
	 * The bitmap is wrapped in a FastBitmapDrawable; null clears the picture.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageDrawable(bitmap != null ? new FastBitmapDrawable(bitmap) : null);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every new picture drops the old zoom and pan.
		resetDisplay();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs only when the size or position changes, so a layout pass with the same bounds keeps
		// the zoom.
		if (changed) {
			resetDisplay();
		}
	}

	/**
	 * Drops the zoom and pan and fits the picture again.
	 */
	public void resetDisplay() {
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable drawable = getDrawable();
		// Without a picture, or before the view has a size, both matrices stay identity.
		if (drawable != null && getWidth() > 0 && getHeight() > 0) {
			float width = drawable.getIntrinsicWidth();
			float height = drawable.getIntrinsicHeight();
			if (width > 0 && height > 0) {
				// The scale that fits both sides. Example: 2000x1000 in a 1000x800 view gives
				// min(0.5, 0.8) = 0.5, so the picture is 1000x500 and sits 150 down.
				float scale = Math.min(getWidth() / width, getHeight() / height);
				// NONE always keeps 1. FIT_IF_BIGGER keeps 1 only when fitting would enlarge.
				if (mDisplayType == DisplayType.NONE
						|| (mDisplayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
					scale = 1f;
				}
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((getWidth() - width * scale) / 2f,
						(getHeight() - height * scale) / 2f);
			}
		}
		setImageMatrix(getImageViewMatrix());
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * The zoom on top of the fitted size; 1 is not zoomed.
	 */
	public float getScale() {
		// Reads only the x scale. The zoom here is always uniform, so y matches.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Where the picture lies in the view's coordinates, or null without a picture.
	 */
	protected RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * Whether the zoomed picture reaches past the view's edge: the right edge for a negative
	 * direction, the left edge otherwise.
	 */
	public boolean canScroll(int direction) {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return false;
		}
		if (direction < 0) {
			// The 1-pixel margin ignores rounding at the edge.
			return rect.right > getWidth() + 1f;
		}
		return rect.left < -1f;
	}

	/**
	 * Zooms about the middle of the view, easing over durationMs.
	 */
	public void zoomTo(float scale, float durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	protected void zoomTo(float scale, final float centerX, final float centerY, final float durationMs) {
		// Clamped to between 1 and mMaxZoom before animating, so no frame goes past the limits.
		final float target = Math.max(1f, Math.min(scale, mMaxZoom));
		if (durationMs <= 0) {
			zoomTo(target, centerX, centerY);
			return;
		}
		// Wall-clock time. Each frame re-posts itself until durationMs has passed, and capping
		// currentMs makes the last frame land on target.
		final long startTime = System.currentTimeMillis();
		final float oldScale = getScale();
		post(new Runnable() {
			public void run() {
				float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo((float) mEasing.easeOut(currentMs, oldScale, target - oldScale, durationMs),
						centerX, centerY);
				if (currentMs < durationMs) {
					post(this);
				}
			}
		});
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		// The support matrix already holds the current zoom, so it is scaled by the ratio.
		// Example: going from 1.5 to 3 scales by 2 about the centre.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		// Runs after every zoom step, so no frame shows a gap at an edge.
		center();
	}

	protected void scrollBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		center();
	}

	/**
	 * Keeps the picture on screen: a side smaller than the view is centred, a larger one may not
	 * leave a gap at either edge.
	 */
	protected void center() {
		RectF rect = getBitmapRect();
		if (rect != null) {
			mSuppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()),
					offset(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(getImageViewMatrix());
	}

	private static float offset(float start, float end, float size) {
		if (end - start < size) {
			// A side smaller than the view is centred. Example: in a 1000 view, a 600 side
			// starting at 100 moves by 200 - 100 = 100, to start at 200.
			return (size - (end - start)) / 2f - start;
		}
		// A gap at the start moves the picture back to 0. A gap at the end pulls it forward to
		// size.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0f;
	}
}
