package com.bralarel.lib.image;

/**
 * How a loaded bitmap is shown: the sample size it is decoded at, the image shown while it loads
 * and whether it fades in.
 */
public class BitmapDisplayConfig {
	/**
	 * Defaults: sample size 1, which is full size, loadingRes 0 and no fade.
	 */
	private int scale = 1;
	private int loadingRes = 0;
	private boolean animation = false;

	/**
	 * The decode sample size: 2 decodes every second pixel of each side, so a quarter of the
	 * pixels. Values below 1 count as 1.
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getScale() {
		return scale;
	}

	public void setLoadingRes(int loadingRes) {
		this.loadingRes = loadingRes;
	}

	public int getLoadingRes() {
		return loadingRes;
	}

	public void setAnimation(boolean animation) {
		this.animation = animation;
	}

	public boolean isAnimation() {
		return animation;
	}
}
