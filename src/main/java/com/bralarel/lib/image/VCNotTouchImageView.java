/*
 * Shows one bitmap inside a RelativeLayout that stacks a vertically centred ProgressBar, a centred
 * placeholder ImageView and a full-size result ImageView. The setImageUrl and setImageResource
 * overloads set isShowBar and the placeholder ids. loadURL then tries the factory's memory cache
 * on the UI thread and, on a miss, starts a BitmapLoadAndDisplayTask. The task shows the loading
 * state, then tries the memory cache, the disk cache and finally the factory or a raw resource off
 * the UI thread. It caches what it finds and shows either the bitmap or the failure placeholder.
 * mUrl is shared by the view and its tasks, and rceycleBitmap uses it as the cache key to clear.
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
public class VCNotTouchImageView extends RelativeLayout {

	/**
	 * Modes handed to BitmapLoadAndDisplayTask; doInBackground has branches for LoadURLMode and
	 * LoadResMode.
	 */
	private static final int LoadURLMode = 0;
	private static final int LoadSDMode = 1;
	private static final int LoadResMode = 2;

	private Context mContext;

	private ImageView mImageView;
	private ProgressBar mProgressBar;

	/**
	 * Placeholder view: shows loadingRes while loading when isShowBar is false, and failRes after
	 * a load returns no bitmap.
	 */
	private ImageView loadImageView;

	/**
	 * Resource ids for the placeholders; 0 means none, in which case setLoadingMode and
	 * setFailImage leave the placeholder's visibility as it was.
	 */
	private int loadingRes = 0;
	private int failRes = 0;

	private VCBitmapFactory factory = null;

	/**
	 * 能否放大缩小
	 */
	private boolean scaleEnabled = false;

	/**
	 * Read by setLoadingMode to choose the ProgressBar (true) or the loadingRes placeholder
	 * (false); every public loader overload sets it before loading.
	 */
	private boolean isShowBar = false;

	/**
	 * When nonzero, it is set on the factory's display config before a URL decode; 0 keeps the
	 * config's own scale.
	 */
	private int mScale = 0;

	/**
	 * Key of the latest request and the key rceycleBitmap clears from the cache; "" makes LoadURL
	 * a no-op.
	 */
	private String mUrl = "";

	/**
	 * Only URL tasks are kept here, so the next loadURL can cancel the previous one; resource
	 * tasks are not stored and cannot be cancelled this way.
	 */
	private BitmapLoadAndDisplayTask mLoadTask = null;

	public VCNotTouchImageView(Context context) {
		super(context);
		this.mContext = context;
		// init builds the factory and all child views, so it must run before any loader or display
		// method touches mImageView or mProgressBar.
		this.init();
	}

	public VCNotTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.init();
	}

	public VCNotTouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.init();
	}

	/**
	 * 当请求的是链接，但是没有实际请求的时候，手动load
	 * 
	 * @param url
	 */
	public void setURL(String url) {
		// Only stores the URL; nothing is requested until LoadURL runs.
		mUrl = url;
	}

	/**
	 * 请求url
	 */
	public void LoadURL() {
		if (!mUrl.equals("")) {
			setImageUrl(mUrl);
		}
	}

	public void setImageScaleType() {
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	/** 全部重置 */
	public void reset() {
		/** 全部移除 */
		init();

	}

	/**
	 * Rebuilds from scratch: removeAllViews drops the old children, then the ProgressBar, the
	 * placeholder and the image view are added in that order, so the full-size image view is drawn
	 * on top. Because reset calls this, a reset also drops the displayed bitmap and creates a new
	 * factory.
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
		// Margins are in pixels: 30 on the left and right, 0 at the top and bottom.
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
		// Example: setImageUrl(u, a, b) hides the ProgressBar, shows resource a while loading and
		// shows b if the task returns null.
		this.loadingRes = loadingImageRes;
		this.failRes = _failRes;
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
		// A memory hit is shown synchronously, with no task and no loading state.
		mUrl = url;
		Bitmap bitmap = null;
		if (factory.getBitmapCache() != null) {
			bitmap = factory.getBitmapCache().getBitmapFromMemCache(mUrl);
		}
		if (mLoadTask != null) {
			// cancel(false) lets a running doInBackground finish, but its isCancelled checks
			// become true, so it skips the disk-cache and download steps it has not yet reached.
			mLoadTask.cancel(false);
			mLoadTask = null;
		}
		if (bitmap == null) {
			BitmapLoadAndDisplayTask task = new BitmapLoadAndDisplayTask(
					LoadURLMode);
			mLoadTask = task;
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
		// The id is boxed to Integer; doInBackground turns it into a string and parses it back
		// with Integer.valueOf.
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
		// With failRes 0 the placeholder is left alone; onPostExecute has just hidden it through
		// setEndLoad, so a failed load then shows nothing.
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
		// Runs from the task's onPreExecute on the UI thread; when isShowBar is false and
		// loadingRes is 0, the placeholder keeps its previous visibility.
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
		mImageView = new ImageView(mContext);
		RelativeLayout.LayoutParams imageListParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(imageListParams);
		addView(mImageView);
	}

	/**
	 * 回到载入状态并隐藏图片
	 */
	public void resetLoadIng() {
		setLoadingMode();
		// The image view stays hidden until setImageBitmap makes it visible again.
		mImageView.setVisibility(View.GONE);
	}

	public void setImageBitmap(Bitmap bitmap) {
		setEndLoad();
		mImageView.setImageBitmap(bitmap);
		mImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Finds the bitmap behind the current drawable (layer 1 for a TransitionDrawable) and detaches
	 * it from the view before recycling it, so the view never holds a recycled bitmap. Any
	 * exception, for example a cast failure when layer 1 is not a BitmapDrawable, is logged
	 * instead of thrown.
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
		// Null or already recycled bitmaps are skipped; otherwise the factory is also told to
		// clear the memory cache for mUrl, the key the task stored the bitmap under.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			Log.e("rceycleBitmap", "rceycleBitmap+" + mUrl);
			mBitmap.recycle();
			factory.clearMemoryCache(mUrl);
		}
	}

	/**
	 * One instance per request; execute takes a single argument, a URL string or an Integer
	 * resource id. onPreExecute and onPostExecute run on the UI thread and doInBackground on a
	 * worker.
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
			// Sets mUrl from the worker thread to the request's key. This also covers resource
			// loads, where loadRes does not set it: id 42 becomes key "42".
			mUrl = dataString;
			Bitmap bitmap = null;

			if (factory.getBitmapCache() != null) {
				bitmap = factory.getBitmapCache().getBitmapFromMemCache(
						dataString);
			}

			// If the bitmap was not found in the memory cache and this task
			// has not been cancelled, try the disk cache
			if (bitmap == null && factory.getBitmapCache() != null
					&& !isCancelled() && getAttachedImageView() != null) {
				bitmap = factory.getBitmapCache().getBitmapFromDiskCache(
						dataString);
			}

			// Real loading happens only after both caches miss. URL mode decodes through the
			// factory; resource mode decodes the raw resource stream.
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null) {
				if (loadMode == LoadURLMode) {
					BitmapDisplayConfig displayConfig = factory
							.getDisplayConfig();
					// mScale is set on the config returned by getDisplayConfig and passed to
					// processBitmap.
					if (mScale != 0) {
						displayConfig.setScale(mScale);
					}
					bitmap = factory.processBitmap(dataString, displayConfig,
							false);
				} else if (loadMode == LoadResMode) {
					try {
						// A non-numeric key makes Integer.valueOf throw. That and any resource
						// error are logged, and bitmap stays null, which onPostExecute turns into
						// the failure placeholder.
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

			// A bitmap from any source, including a memory hit, is written to the cache under the
			// same key.
			if (bitmap != null && factory.getBitmapCache() != null) {
				// Add the bitmap to cache
				factory.getBitmapCache().addBitmapToCache(dataString,
						bitmap);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// If the task has been cancelled, drop the result
			if (isCancelled()) {
				bitmap = null;
				rceycleBitmap(bitmap);
			}
			// Hides the ProgressBar and placeholder before picking the outcome: a bitmap is
			// displayed, and null shows failRes.
			setEndLoad();
			final ImageView view = getAttachedImageView();
			if (bitmap != null && view != null) {

				setImageBitmap(bitmap);

			} else if (bitmap == null && view != null) {

				setFailImage();

			}
		}

		/**
		 * Returns the ImageView this view displays into.
		 */
		private ImageView getAttachedImageView() {
			return mImageView;
		}

	}

}
