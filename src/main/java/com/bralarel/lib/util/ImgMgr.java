/*
 * Caches Bitmaps in memory under string keys in one process-wide instance. A static lock guards
 * lazy creation of that instance. Every map access is synchronized on the instance, so callers on
 * different threads see one consistent map.
 */
package com.bralarel.lib.util;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明: 图片管理类
 * 
 */
public class ImgMgr implements Serializable {

	private static ImgMgr instance;
	
	/**
	 * Entries stay referenced until rmvImg or clear removes them.
	 */
	private Map<String, Bitmap> nameToImg;
	
	private ImgMgr() {
		nameToImg = new HashMap<String, Bitmap>();
	}
	
	private static Object lock = new Object();
	public static ImgMgr getInstance() {
		synchronized (lock) {
			if (instance != null) {
				return instance;
			} else {
				instance = new ImgMgr();
				return instance;
			}
		}
	}
	
	/**
	 * 清空
	 */
	public synchronized void clear() {
		nameToImg.clear();
	}
	
	/**
	 * 移除图片
	 * @param foodId
	 */
	public synchronized void rmvImg(String foodId) {
		nameToImg.remove(foodId);
	}
	
	/**
	 * 获取图片
	 * @param foodId
	 * @return
	 */
	public synchronized Bitmap getImg(String foodId) {
		// Returns null when nothing is stored under the key.
		return nameToImg.get(foodId);
	}
	
	/**
	 * 存图片
	 * @param foodId
	 * @param bm
	 */
	public synchronized void setImg(String foodId, Bitmap bm) {
		// Replaces any earlier Bitmap stored under the same key.
		nameToImg.put(foodId, bm);
	}
}
