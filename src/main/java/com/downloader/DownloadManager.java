/*
 * Prepares and runs one blocking download. If the URL differs from the one last saved in config,
 * it first clears the old record file and temp parts. It then raises the shared running flag,
 * starts a FileDownloader thread, and polls the flag every 100 ms. The flag is cleared by
 * FileDownloader on a setup error or by PartMerger after merging, which lets startDownload return.
 */
package com.downloader;

import android.content.Context;

import com.bralarel.lib.listener.ProgressListener;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.storage.LemontreePaths;

import java.io.File;

/**
 * Manager
 * 
 */
public final class DownloadManager {
	String url;
	int threadCount;
	String savePath;
	String fileName;
	ProgressListener listener;
	/**
	 * Shared by every instance and guarded by lock, so download threads can signal the waiting
	 * caller.
	 */
	private static Boolean running = false;
	private static Object lock = new Object();
	public static Boolean getRunning() {
		synchronized (lock) {
			return running;
		}
	}
	public static void setRunning(Boolean running) {
		synchronized (lock) {
			DownloadManager.running = running;
		}
	}
	public DownloadManager(String url, String savePath, String fileName, ProgressListener listener) {
		this.url = url;
		threadCount = 3;
		this.savePath = savePath;
		this.fileName = fileName;
		this.listener = listener;
	}
	public void startDownload(Context context) {
		String url = this.url;
		// The default "" means a first run never matches a non-empty URL, so stale state is
		// cleared then too.
		if (!OrderManager.getInstance(context).getConfig("g_LoadPath", "").equals(url)) {
			OrderManager.getInstance(context).saveConfig("g_LoadPath", url);
			String downFilePath = String.format("%s/downFile.xml", String.format("%s/download/", LemontreePaths.getRootDir()));
			File file = new File(downFilePath);
			file.delete();

			String directoryPath = String.format("%s/tmp", String.format("%s/download/", LemontreePaths.getRootDir()));
			File directory = new File(directoryPath);
			if (directory.isDirectory()){
				File[] fileList = directory.listFiles();
				for(File item : fileList){
					item.delete();
				}
				// File.delete removes only empty directories, so the children are deleted first.
				directory.delete();
			}
		}
		//修改运行状态
		synchronized (lock) {
			// Raised before the downloader starts, so an early setRunning(false) from a failing
			// thread cannot be overwritten afterwards.
			running = true;
		}
		(new FileDownloader(this.url, this.threadCount, this.savePath, this.fileName, this.listener)).start();
		while (getRunning())
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
	}
}
