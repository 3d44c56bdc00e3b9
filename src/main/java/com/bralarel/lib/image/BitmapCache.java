package com.bralarel.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Bitmaps by key (a URL or a path): decoded ones in memory, up to an eighth of the heap, and the
 * downloaded files in a folder on disk, one file per key.
 */
public class BitmapCache {
	private final LruCache<String, Bitmap> memCache;
	private final File diskDir;

	public BitmapCache(File diskDir) {
		this.diskDir = diskDir;
		// The result of mkdirs is not checked; an existing folder is fine.
		diskDir.mkdirs();
		// The limit and sizeOf both count bytes. Example: a 512 MB heap lets the cache hold 64 MB
		// of bitmaps.
		memCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * A bitmap recycled since it was cached counts as missing.
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap = memCache.get(key);
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	/**
	 * Decodes the file kept on disk for the key, or returns null when there is none.
	 */
	public Bitmap getBitmapFromDiskCache(String key) {
		File file = getDiskCacheFile(key);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Memory cache only; nothing is written to disk here.
	 */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		memCache.put(key, bitmap);
	}

	public void clearMemoryCache(String key) {
		memCache.remove(key);
	}

	/**
	 * The file is named by the MD5 of the key, so any URL gives a plain file name.
	 */
	public File getDiskCacheFile(String key) {
		String name;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// %032x keeps leading zeros, so every name is 32 hex characters.
			name = String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the key's hashCode names the file, and different
			// keys can share a name.
			name = String.valueOf(key.hashCode());
		}
		return new File(diskDir, name);
	}
}
