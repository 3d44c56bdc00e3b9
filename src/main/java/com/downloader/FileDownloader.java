/*
 * Sets up a multi-part HTTP download. The constructor ensures the save directory exists and looks
 * the URL up in the record. If no entry is found, it stores a fresh temp path there. When run, the
 * thread reads Content-Length and splits the size into partCount byte ranges. It starts one
 * PartDownloader per range and then a MergeScheduler, which waits for the parts. Parts report
 * their byte counts through updateProgress, which sums them for the listener.
 */
package com.downloader;

import com.bralarel.lib.listener.ProgressListener;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.jdom.Element;

public final class FileDownloader extends Thread {
	String url;
	int partCount;
	String localPath;
	String savePath;
	ProgressListener listener;
	/**
	 * Maps each part index to its latest byte count; a later report replaces the earlier one.
	 */
	Map partProgress = new HashMap();
	URL fileUrl;
	long totalSize;
	HttpURLConnection connection;
	long currentEnd;
	long currentStart;
	long[] partSizes;
	String tempDirName;
	/**
	 * Stays true for a new download; it is false when an existing record entry supplies the temp
	 * directory.
	 */
	boolean uniqueName;
	String partPath;
	String fileName;
	String localDir;
	DownloadRecord record;
	String saveName;
	public FileDownloader() {
		initState();
	}
	public FileDownloader(String url, int partCount, String savePath, String saveName, ProgressListener listener) {
		initState();
		this.url = url;
		this.partCount = partCount;
		this.saveName = saveName;
		this.listener = listener;
		if (!ensureDir(savePath)) {
			System.out.println("创建文件夹失败，请确认您是否有权限！");
			return;
		}
		this.localPath = savePath;
		this.savePath = savePath;
		this.record = new DownloadRecord(savePath);//savePath下的downFile.xml
		
		String localPath_Exist = this.record.findLocalPath(url);
		if (localPath_Exist != null) {
			// Resuming reuses the recorded directory as-is, so existing .tp files are picked up by
			// the part threads.
			this.localPath = localPath_Exist;
			this.uniqueName = false;
		} else {
			synchronized (this) {
				DownloadRecord record = this.record;
				// The computed temp path is saved, so a later run with the same URL resumes into
				// it.
				String file_path = uniquePath(savePath);
				Element fileItem = new Element("File");
	            record.root.addContent(fileItem);
				fileItem.setAttribute(new Attribute("internetPath", url));
				Element localPathItem = new Element("localPath");
				localPathItem.setText(file_path);
				fileItem.addContent(localPathItem);
				this.record.save();
			}
		}
	}
	/**
	 * Example: with base "/d/", it tries "/d/tmp", then "/d/tmp0", then "/d/tmp00", until a name
	 * does not exist. The first pass appends "" before any "0" is added.
	 */
	private String uniquePath(String baseDir) {
		String fullPath = baseDir + tempDirName;
		if (uniqueName) {
			String possibleSuffix = "";
			do {
				fullPath += possibleSuffix;
				possibleSuffix = "0";
			} while (new File(fullPath).exists());
			return fullPath;
		}
		return baseDir;
	}
	private void initState() {
		this.currentStart = 0;
		this.currentEnd = 0;
		this.tempDirName = "tmp";
		this.uniqueName = true;
	}
	private void planParts() {
		// Example: a totalSize of 10 over 3 parts gives sizes 3, 3 and 4, because the last part
		// takes the remainder. A partCount of 0 throws ArithmeticException, which run catches.
		long partSize = this.totalSize / this.partCount;
		for (int i = 0; i < this.partCount; i++) {
			if (i == this.partCount - 1)
				this.partSizes[i] = (this.totalSize - i * partSize);
			else
				this.partSizes[i] = partSize;
		}
	}
	private static boolean ensureDir(String path) {
		File directory = new File(path);
		if (!directory.exists())
			try {
				// mkdir creates only the last path element, so the parent must already exist.
				directory.mkdir();
			} catch (Exception e) {
				return false;
			}
		return true;
	}
	private static String lastSegment(String path) {
		// Keeps the text after the last "/"; for example, "/files/a.zip" gives "a.zip".
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		while (tokenizer.hasMoreTokens()) 
			path = tokenizer.nextToken();
		return path;
	}
	/**
	 * Synchronized because every part thread calls it. The reported total is the sum of each
	 * part's latest count.
	 */
	public synchronized void updateProgress(int partIndex, long streamLength) {
		this.partProgress.put(partIndex, streamLength);
		long inUse = 0;
		Iterator temIterator = this.partProgress.values().iterator();
		while (temIterator.hasNext()) 
			inUse += (streamLength = (Long) temIterator.next());
		this.listener.onProgress(inUse, this.totalSize);
	}
	@Override
	public void run() {
		this.localDir = uniquePath(this.localPath); //Save the temporary file folder
		// Only new downloads create the directory; a resumed one is expected to exist already.
		if ((this.uniqueName) && (!ensureDir(this.localDir))) {
			System.out.println("创建文件夹失败，请确认您是否有权限！");
			return;
		}
		this.partSizes = new long[this.partCount];  //Save the size of each allocation
		try {
			this.fileUrl = new URL(this.url); // URL information
			this.connection = (HttpURLConnection) this.fileUrl.openConnection(); // HTTP connection
			// A missing Content-Length header makes parseLong throw, and the catch below ends the
			// download.
			this.totalSize = Long.parseLong(this.connection.getHeaderField("Content-Length"));  //File size
			this.fileName = this.fileUrl.getFile(); // File name
			this.fileName = lastSegment(this.fileName);
			planParts();
			this.connection.disconnect();
			// Parts are numbered from 1. With sizes 3, 3, 4 the ranges are 0–3, 3–6 and 6–10, with
			// each end exclusive.
			for (int i = 1; i <= this.partCount; i++) {
				if (i > 1){
					this.currentStart += this.partSizes[(i - 2)];
				}
				this.currentEnd = (this.currentStart + this.partSizes[(i - 1)]);
				// The trailing part number in the name is what PartMerger sorts by to restore the
				// order.
				this.partPath = (this.localDir + "\\" + this.fileName + ".part" + i);  
				PartDownloader new_part = new PartDownloader(this.url, this.currentStart,this.currentEnd, this.partPath, i, this);
				new_part.start();
			}
			Runnable runnable = new MergeScheduler(this.partCount, this.savePath, this.localDir, this.url, this.saveName, listener);
			
			Thread SchedulerThread = new Thread(runnable);
			SchedulerThread.start();
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			// Clearing the flag lets DownloadManager's wait loop return after a setup failure.
			DownloadManager.setRunning(false);
			return;
		}
	}
}
