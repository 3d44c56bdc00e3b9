package com.bralarel.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads bitmaps from a URL, the assets or a file in the background and shows them in an
 * ImageView. Every factory has its own display settings; all of them share one cache.
 */
public class VCBitmapFactory {
	private static final int FROM_URL = 0;
	private static final int FROM_ASSET = 1;
	private static final int FROM_SD = 2;

	private static BitmapCache bitmapCache;

	private final Context context;
	private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
	private final Downloader downloader = new UrlDownloader();
	private final Displayer displayer = new FadeDisplayer();

	private VCBitmapFactory(Context context) {
		this.context = context;
	}

	/**
	 * Each call gives a new factory. The shared cache keeps downloaded files under the app's
	 * cache folder.
	 */
	public static synchronized VCBitmapFactory create(Context context) {
		// Only the first call sets the cache folder; every later factory, whatever its Context,
		// reuses the same cache. The synchronized method makes this check and the creation one
		// step.
		if (bitmapCache == null) {
			bitmapCache = new BitmapCache(new File(context.getCacheDir(), "vcbitmap"));
		}
		return new VCBitmapFactory(context);
	}

	public void configLoadAnim(boolean anim) {
		displayConfig.setAnimation(anim);
	}

	public void configLoadingImage(int resId) {
		displayConfig.setLoadingRes(resId);
	}

	public BitmapDisplayConfig getDisplayConfig() {
		return displayConfig;
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	public void clearMemoryCache(String key) {
		bitmapCache.clearMemoryCache(key);
	}

	/**
	 * A bitmap in memory is shown at once; otherwise the loading image, if one is set, shows
	 * until the download ends.
	 */
	public void display(ImageView imageView, String url) {
		start(imageView, url, FROM_URL, displayConfig.getScale(), displayConfig.isAnimation());
	}

	public void doDisplayByAsset(ImageView imageView, String fileName) {
		// Assets always decode at full size and appear without the fade.
		start(imageView, fileName, FROM_ASSET, 1, false);
	}

	public void doDisplayBySD(ImageView imageView, String fileName, int scale, boolean anim) {
		start(imageView, fileName, FROM_SD, scale, anim);
	}

	/**
	 * The key doubles as the ImageView tag and as the memory-cache key, so a URL, an asset name
	 * and a file path each cache under their own string.
	 */
	private void start(ImageView imageView, String key, int source, int scale, boolean anim) {
		// The tag marks the latest request, so a slower earlier load never replaces it.
		imageView.setTag(key);
		Bitmap bitmap = bitmapCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			// A bitmap from memory is never faded in, whatever the config says.
			displayer.loadCompletedisplay(imageView, bitmap, displayConfig, false);
			return;
		}
		if (displayConfig.getLoadingRes() != 0) {
			imageView.setImageResource(displayConfig.getLoadingRes());
		}
		new LoadTask(imageView, key, source, scale, anim).execute();
	}

	/**
	 * Downloads the URL into the disk cache unless it is there already, then decodes the file at
	 * the config's sample size. The bitmap goes into the memory cache only when cacheInMemory is
	 * true. Returns null when the download or the decoding fails.
	 */
	public Bitmap processBitmap(String url, BitmapDisplayConfig config, boolean cacheInMemory) {
		File file = bitmapCache.getDiskCacheFile(url);
		if (!file.exists()) {
			// The download goes to a side file first, so a broken download never looks cached.
			File part = new File(file.getPath() + ".part");
			boolean done = false;
			try {
				OutputStream out = new FileOutputStream(part);
				try {
					done = downloader.downloadToLocalStreamByUrl(url, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
			// A failed copy and a failed rename end the same way: the side file is removed and
			// nothing is cached on disk. Once the file exists it is reused, never downloaded
			// again.
			if (!done || !part.renameTo(file)) {
				part.delete();
				return null;
			}
		}
		Bitmap bitmap = decodeFile(file.getPath(), config.getScale());
		if (bitmap != null && cacheInMemory) {
			bitmapCache.addBitmapToCache(url, bitmap);
		}
		return bitmap;
	}

	private static Bitmap decodeFile(String path, int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize is kept at 1 or more; 2 decodes half the width and height, which is a
		// quarter of the pixels.
		options.inSampleSize = Math.max(scale, 1);
		return BitmapFactory.decodeFile(path, options);
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView imageView;
		private final String key;
		private final int source;
		private final int scale;
		private final boolean anim;

		LoadTask(ImageView imageView, String key, int source, int scale, boolean anim) {
			this.imageView = imageView;
			this.key = key;
			this.source = source;
			this.scale = scale;
			this.anim = anim;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				if (source == FROM_URL) {
					// processBitmap is told not to cache, because the bitmap is added below under
					// the same key, so it is added only once.
					bitmap = processBitmap(key, displayConfig, false);
				} else if (source == FROM_ASSET) {
					InputStream in = context.getAssets().open(key);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} else {
					bitmap = decodeFile(key, scale);
				}
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			} catch (OutOfMemoryError e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
			if (bitmap != null) {
				bitmapCache.addBitmapToCache(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The view may have been rebound to another key while this task ran; only the latest
			// request may set its picture.
			if (!key.equals(imageView.getTag())) {
				return;
			}
			if (bitmap != null) {
				displayer.loadCompletedisplay(imageView, bitmap, displayConfig, anim);
			} else if (displayConfig.getLoadingRes() == 0) {
				// With no loading image to leave in place, the old picture is cleared.
				displayer.loadFailDisplay(imageView, null);
			}
		}
	}

	/**
	 * Copies what a URL (http or file) serves into the stream; false when that fails.
	 */
	private static class UrlDownloader implements Downloader {
		public boolean downloadToLocalStreamByUrl(String urlString, OutputStream outputStream) {
			InputStream in = null;
			try {
				in = new URL(urlString).openConnection().getInputStream();
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					outputStream.write(buffer, 0, count);
				}
				// True only after the whole body has been written; the caller flushes and closes
				// the stream.
				return true;
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				return false;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					}
				}
			}
		}
	}

	/**
	 * Shows the bitmap directly, or fades it in from transparent over 300 ms.
	 */
	private static class FadeDisplayer implements Displayer {
		public void loadCompletedisplay(ImageView imageView, Bitmap bitmap, BitmapDisplayConfig config) {
			loadCompletedisplay(imageView, bitmap, config, config.isAnimation());
		}

		public void loadCompletedisplay(ImageView imageView, Bitmap bitmap, BitmapDisplayConfig config, boolean is) {
			if (is) {
				// The fade starts from transparent, not from the loading image.
				TransitionDrawable fade = new TransitionDrawable(new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT),
						new BitmapDrawable(imageView.getResources(), bitmap) });
				imageView.setImageDrawable(fade);
				fade.startTransition(300);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}

		public void loadFailDisplay(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
