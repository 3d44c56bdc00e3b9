/*
 * Draws a single bitmap unscaled at the top-left corner of its bounds, through one Paint with
 * dithering and bitmap filtering on. setAlpha and setColorFilter change that same Paint, so they
 * affect every later draw. The intrinsic size is the bitmap's pixel size, which is what
 * ImageViewTouchBase fits to the view after setImageBitmap wraps a bitmap in this class.
 */
package com.bralarel.lib.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws one bitmap at its own size, with filtering on, and hands the bitmap back through
 * getBitmap.
 */
public class FastBitmapDrawable extends Drawable implements IBitmapDrawable {
	private final Bitmap mBitmap;
	private final Paint mPaint = new Paint();

	public FastBitmapDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
	}

	@Override
	public void draw(Canvas canvas) {
		// Only the bounds' left and top are used; the bitmap is not stretched to the bounds, so
		// any scaling must come from the canvas matrix.
		canvas.drawBitmap(mBitmap, getBounds().left, getBounds().top, mPaint);
	}

	@Override
	public int getOpacity() {
		// Always reports translucent, even for an opaque bitmap, so the system never assumes the
		// drawable covers what lies behind it.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
