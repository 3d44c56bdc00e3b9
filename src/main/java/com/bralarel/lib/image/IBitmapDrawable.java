/*
 * Declares one accessor through which an implementation hands out its Bitmap.
 */
package com.bralarel.lib.image;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	public Bitmap getBitmap();
}
