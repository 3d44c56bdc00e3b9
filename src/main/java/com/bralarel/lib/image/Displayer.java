package com.bralarel.lib.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap in an ImageView, or a failure bitmap.
 */
public interface Displayer {
	/**
	 * 图片上载显示
	 * 
	 * @param imageView
	 * @param bitmap
	 * @param config
	 */
	public void loadCompletedisplay(ImageView imageView, Bitmap bitmap,
			BitmapDisplayConfig config);

	public void loadCompletedisplay(ImageView imageView, Bitmap bitmap,
			BitmapDisplayConfig config, boolean is);

	/**
	 * 图片载入失败显示
	 * 
	 * @param imageView
	 *            imageView控件
	 * @param bitmap
	 */
	public void loadFailDisplay(ImageView imageView, Bitmap bitmap);
}
