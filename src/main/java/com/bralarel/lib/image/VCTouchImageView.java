/*
 * A zoomable variant of the same loader: a RelativeLayout stacks a centred ProgressBar, a centred
 * placeholder ImageView and a full-size ImageViewTouch set to FIT_TO_SCREEN. Loader overloads set
 * isShowBar and the placeholder ids, then loadURL or loadRes writes the request key into mUrl and
 * starts a BitmapLoadAndDisplayTask unless a memory hit can be shown at once. Tasks are never
 * cancelled. Instead, each task compares its own key with mUrl, which always holds the latest
 * request, and skips the disk cache, decoding, caching and display once a newer request has
 * replaced it. Zoom, scroll and reset calls are forwarded to the ImageViewTouch only while it
 * holds a drawable.
 */
package com.bralarel.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.IOException;
import java.io.InputStream;

/**
 * 可以自行配置load前的图片,load后的图片,以及load的失败图片 <br>
 */
public class VCTouchImageView extends RelativeLayout {

	private static final int LoadURLMode = 0;
	private static final int LoadSDMode = 1;
	private static final int LoadResMode = 2;

	private Context mContext;

	private ImageViewTouch mImageView;
	private ProgressBar mProgressBar;

	private ImageView loadImageView;

	private int loadingRes = 0;
	private int failRes = 0;

	private VCBitmapFactory factory = null;

	/**
	 * 能否放大缩小
	 */
	private boolean scaleEnabled = false;

	/**
	 * Read by setLoadingMode: true shows the ProgressBar, false shows the loadingRes placeholder;
	 * setShowBar and each loader overload write it.
	 */
	private boolean isShowBar = false;

	private int mScale = 0;

	/**
	 * Latest request key: a URL, or a resource id as a string. Tasks compare their key with it to
	 * tell whether they are still current, and rceycleBitmap clears it from the cache.
	 */
	private String mUrl = "";

	public VCTouchImageView(Context context) {
		super(context);
		this.mContext = context;
		this.init();
	}

	public VCTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.init();
	}

	public VCTouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// init must run before any other method, because they all use the child views and the
		// factory it creates.
		this.init();
	}

	public void setShowBar(boolean isshow) {
		isShowBar = isshow;
	}

	public void setImageScaleType() {
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * Stores the flag and forwards it, as both pinch scaling and double-tap, to the image view
	 * that currently exists.
	 */
	public void setScaleEnabled(boolean scaleEnable) {
		scaleEnabled = scaleEnable;
		if (mImageView != null) {
			mImageView.setScaleEnabled(scaleEnable);
			mImageView.setDoubleTapEnabled(scaleEnable);
		}

	}

	public ImageViewTouch getImageView() {
		return mImageView;
	}

	public void zoomTo(float scale, float durationMs) {
		if (mImageView != null && mImageView.getDrawable() != null) {
			mImageView.zoomTo(scale, durationMs);
		}

	}

	/**
	 * Returns false while no drawable is set; otherwise ImageViewTouch decides.
	 */
	public boolean canScroll(int scrollx) {
		if (mImageView != null && mImageView.getDrawable() != null) {
			return mImageView.canScroll(scrollx);
		}
		return false;

	}

	public void resetDisplay() {
		if (mImageView != null && mImageView.getDrawable() != null) {
			mImageView.resetDisplay();
		}

	}

	/** 全部重置 */
	public void reset() {
		/** 全部移除 */
		init();

	}

	/**
	 * Rebuilds everything: old children are removed, then the ProgressBar, the placeholder and a
	 * new ImageViewTouch are added in that order, so the image view is drawn on top. reset
	 * therefore drops the shown bitmap and any zoom state.
	 */
	private void init() {

		removeAllViews();

		factory = VCBitmapFactory.create(mContext);
		// 进度条
		new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mProgressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleInverse);
		RelativeLayout.LayoutParams pbLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pbLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Side margins of 30 pixels.
		pbLayoutParams.setMargins(30, 0, 30, 0);
		mProgressBar.setLayoutParams(pbLayoutParams);
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar);
		// 资源图片
		initLoadImage();
		// 真实图片
		initImageView();
	}

	public void setScale(int s) {
		mScale = s;
	}

	/**
	 * 加载网络图片.
	 * 
	 * @param url
	 *            图片url地址
	 */
	public void setImageUrl(String url) {
		isShowBar = true;
		loadURL(url);
	}

	/**
	 * 加载网络图片.
	 * 
	 * @param url
	 *            图片url地址
	 */
	public void setImageUrl(String url, boolean _isShowBar) {
		isShowBar = _isShowBar;
		loadURL(url);
	}

	/**
	 * 加载网络图片.
	 * 
	 * @param url
	 *            图片url地址
	 */
	public void setImageUrl(String url, int failRes) {
		this.failRes = failRes;
		isShowBar = true;
		loadURL(url);
	}

	/**
	 * 加载资源图片.
	 * 
	 * @param _resID
	 *            资源id
	 */
	public void setImageResource(int _resID, boolean _isShowBar) {
		isShowBar = _isShowBar;
		loadRes(_resID);
	}

	/**
	 * 加载网络图片.
	 * 
	 * @param url
	 *            图片url地址
	 * @param loadingImageRes
	 *            载入时的图片
	 */
	public void setImageUrl(String url, int loadingImageRes, int _failRes) {
		this.loadingRes = loadingImageRes;
		this.failRes = _failRes;
		// Example: setImageUrl(u, a, b) hides the ProgressBar, shows resource a while loading and
		// shows b if no bitmap arrives.
		isShowBar = false;
		loadURL(url);

	}

	/**
	 * 加载网络图片.
	 * 
	 * @param url
	 *            图片url地址
	 */
	private void loadURL(String url) {
		// mUrl changes before the task starts, so any older task still running sees that its key
		// no longer matches.
		mUrl = url;
		Bitmap bitmap = null;
		if (factory.getBitmapCache() != null) {
			bitmap = factory.getBitmapCache().getBitmapFromMemCache(mUrl);
		}
		// A memory hit is shown synchronously with no loading state; otherwise a new task starts,
		// and older tasks are left to find out from mUrl that they were replaced.
		if (bitmap == null) {
			BitmapLoadAndDisplayTask task = new BitmapLoadAndDisplayTask(
					LoadURLMode);
			task.execute(url);
		} else {
			setImageBitmap(bitmap);
		}
	}

	/**
	 * 加载资源图片.
	 * 
	 * @param url
	 *            资源id
	 */
	private void loadRes(int url) {
		// Setting mUrl to the id's string lets the task's equality checks pass: id 42 gives "42",
		// the same string doInBackground derives.
		mUrl = String.valueOf(url);
		BitmapLoadAndDisplayTask task = new BitmapLoadAndDisplayTask(LoadResMode);
		task.execute(url);
	}

	/** 载入结束 */
	private void setEndLoad() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (loadImageView != null) {
			loadImageView.setVisibility(View.GONE);
		}

	}

	/** 设置载入失败图片 */
	private void setFailImage() {

		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		// With failRes 0 nothing is shown, because onPostExecute hid the placeholder just before
		// calling this.
		if (loadImageView != null && failRes != 0) {
			loadImageView.setVisibility(View.VISIBLE);
			loadImageView.setImageResource(failRes);
		}
	}

	private void setLoadingImage() {
	}

	/** 开始展示progressBar */
	public void openProgressBar() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/** 展示progressBar或载入时图片 */
	public void setLoadingMode() {
		// Runs in onPreExecute on the UI thread; when isShowBar is false and loadingRes is 0, the
		// placeholder keeps its previous visibility.
		if (isShowBar) {
			mProgressBar.setVisibility(View.VISIBLE);
			loadImageView.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			if (loadingRes != 0) {
				loadImageView.setImageResource(loadingRes);
				loadImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initLoadImage() {
		loadImageView = new ImageView(this.mContext);
		RelativeLayout.LayoutParams loadImageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		loadImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		loadImageView.setLayoutParams(loadImageParams);
		addView(loadImageView);
	}

	private void initImageView() {
		mImageView = new ImageViewTouch(mContext);
		RelativeLayout.LayoutParams imageListParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(imageListParams);
		// FIT_TO_SCREEN is applied to every new image view that init creates.
		mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		addView(mImageView);
	}

	/**
	 * 回到载入状态并隐藏图片
	 */
	public void resetLoadIng() {
		setLoadingMode();
		mImageView.setVisibility(View.GONE);
	}

	public void setImageBitmap(Bitmap bitmap) {
		setEndLoad();
		mImageView.setImageBitmap(bitmap);
		// Every bitmap shown through this method leaves the view tagged "tag"; recycle clears the
		// image directly and does not touch the tag.
		mImageView.setTag("tag");
		mImageView.setVisibility(View.VISIBLE);
	}

	public void setImageViewNull() {

		recycle();
	}

	/**
	 * Detaches the bitmap behind the drawable (layer 1 of a TransitionDrawable) before recycling
	 * it; exceptions such as a failed cast are logged rather than thrown.
	 */
	public void recycle() {

		try {
			if (mImageView != null) {
				Drawable drawable = mImageView.getDrawable();
				BitmapDrawable bd = null;
				if (drawable != null) {
					if (drawable instanceof TransitionDrawable) {
						// 取TransitionDrawable的第二层
						bd = (BitmapDrawable) ((TransitionDrawable) mImageView
								.getDrawable()).getDrawable(1);
					} else if (drawable instanceof BitmapDrawable) {
						bd = (BitmapDrawable) mImageView.getDrawable();
					} else if (drawable instanceof FastBitmapDrawable) {
						FastBitmapDrawable fastBitmapDrawable = (FastBitmapDrawable) mImageView
								.getDrawable();
						Bitmap mBitmap = fastBitmapDrawable.getBitmap();
						mImageView.setImageBitmap(null);
						rceycleBitmap(mBitmap);
						return;
					}
				}
				if (bd != null) {
					mImageView.setImageBitmap(null);
					Bitmap mBitmap = bd.getBitmap();
					rceycleBitmap(mBitmap);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
	}

	private void rceycleBitmap(Bitmap mBitmap) {
		// Skips null or already recycled bitmaps, then asks the factory to clear the memory cache
		// for mUrl.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			Log.e("rceycleBitmap", "rceycleBitmap+" + mUrl);
			mBitmap.recycle();
			factory.clearMemoryCache(mUrl);
		}
	}

	/**
	 * One instance per request; the single execute argument is a URL string or an Integer resource
	 * id.
	 */
	private class BitmapLoadAndDisplayTask extends
			AsyncTask<Object, Void, Bitmap> {
		private Object data;
		private int loadMode = 0;

		/**
		 * mode:LoadURLMode,LoadSDMode...
		 */
		public BitmapLoadAndDisplayTask(int mode) {
			loadMode = mode;
		}

		@Override
		protected void onPreExecute() {
			setLoadingMode();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			data = params[0];
			final String dataString = String.valueOf(data);
			// Unlike the disk and download steps below, the memory lookup runs even for a replaced
			// key.
			Bitmap bitmap = null;

			if (factory.getBitmapCache() != null) {
				bitmap = factory.getBitmapCache().getBitmapFromMemCache(
						dataString);
			}

			// If the bitmap was not found in the memory cache, this task has
			// not been cancelled and it still belongs to the current url, try
			// the disk cache
			if (bitmap == null && factory.getBitmapCache() != null
					&& !isCancelled() && getAttachedImageView() != null
					&& dataString.equals(mUrl)) {

				bitmap = factory.getBitmapCache().getBitmapFromDiskCache(
						dataString);
			}

			// Example: setImageUrl("a") then setImageUrl("b") before task "a" gets here. mUrl is
			// then "b", so task "a" skips the disk cache and the download and returns only what
			// the memory cache held.
			if (bitmap == null && !isCancelled()
					&& getAttachedImageView() != null
					&& dataString.equals(mUrl)) {
				if (loadMode == LoadURLMode) {
					BitmapDisplayConfig displayConfig = factory
							.getDisplayConfig();
					if (mScale != 0) {
						displayConfig.setScale(mScale);
					}
					try {
						bitmap = factory.processBitmap(dataString,
								displayConfig, false);
					} catch (OutOfMemoryError e) {
						// An OutOfMemoryError while decoding returns null, which onPostExecute
						// shows as a failure.
						return bitmap;
					}
				} else if (loadMode == LoadResMode) {
					try {
						// A non-numeric key makes Integer.valueOf throw. That and any resource
						// error are logged, leaving bitmap null.
						int resId = Integer.valueOf(dataString);
						InputStream is = getResources().openRawResource(resId);
						bitmap = BitmapFactory.decodeStream(is);
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					}

				}

			}

			// Only a still-current key is cached.
			if (bitmap != null && factory.getBitmapCache() != null
					&& dataString.equals(mUrl)) {
				// Add the bitmap to cache
				factory.getBitmapCache().addBitmapToCache(dataString, bitmap);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// data was set in doInBackground, which AsyncTask finishes before calling
			// onPostExecute on the UI thread.
			String dataString = String.valueOf(data);
			// If the task has been cancelled, drop the result
			if (isCancelled()) {
				if (dataString.equals(mUrl)) {
					bitmap = null;
					rceycleBitmap(bitmap);
				}

			}

			setEndLoad();
			final ImageViewTouch view = getAttachedImageView();
			// A non-null bitmap is displayed only if its key is still mUrl; a null result shows
			// the failure placeholder.
			if (bitmap != null && view != null && dataString.equals(mUrl)) {

				setImageBitmap(bitmap);

			} else if (bitmap == null && view != null) {

				setFailImage();

			}
		}

		/**
		 * Returns the ImageView this view displays into.
		 */
		private ImageViewTouch getAttachedImageView() {
			return mImageView;
		}

	}

}
