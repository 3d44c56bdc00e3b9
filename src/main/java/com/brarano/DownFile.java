/*
 * Starts a download of one URL on a FileDownloader thread and blocks the caller until the
 * DownloadManager running flag turns false. Before it starts, rmvOverTime compares the URL with
 * the one saved under the config key g_LoadPath. When the URL has changed, it saves the new URL
 * and deletes downFile.xml and the tmp folder under the download data path, so leftover data from
 * another URL is dropped. The static getRunning and setRunning methods wrap the DownloadManager
 * flag under one lock that all instances share.
 */
package com.brarano;

import android.content.Context;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.download.DownloadProgressListener;
import com.bralarel.lib.net.HttpDownloader;
import com.bralarel.lib.print.OrderManager;
import com.downloader.DownloadManager;
import com.downloader.FileDownloader;

import java.io.File;

public class DownFile
{
	/**
	 * Shared by every instance; startDownFile blocks until some other code sets this back to
	 * false, so one flag governs all downloads in the process. The flag read and written is
	 * DownloadManager's, which FileDownloader and PartMerger clear.
	 */
	static private Boolean running = false;
	/**
	 * Guards every read and write of the DownloadManager flag made through getRunning and
	 * setRunning; because it is static, it serializes those calls across all instances.
	 */
	static private Object lock = new Object();
	public static Boolean getRunning()
	{
		synchronized (lock) {
			return DownloadManager.getRunning();
		}
	}
	
	public static void setRunning(Boolean running)
	{
		synchronized (lock) {
			DownloadManager.setRunning(running);
		}
	}
	String urlFile;
	int threadNum;
	String localFileAddress;
	String fileName;
	DownloadProgressListener handler;

	public DownFile(String urlFile, int threadNum, String localFileAddress,
			String fileName, DownloadProgressListener handler)
	{
		this.urlFile = urlFile;
		this.threadNum = threadNum;
		this.localFileAddress = localFileAddress;
		this.fileName = fileName;
		this.handler = handler;
	}

	public void startDownFile(Context context)
	{
		// 删除过期的临时下载文件
		rmvOverTime(context, this.urlFile);
		
		// The flag is raised before the downloader thread starts, so the wait loop below cannot
		// see a stale false and return at once.
		setRunning(true);
		
		Thread thread = new FileDownloader(urlFile, threadNum,
				localFileAddress, fileName, handler);
		
		thread.start();
		// Polls every 100 ms and stops only when other code clears the flag, so the caller stays
		// blocked until then; an interrupt is logged and the loop goes on waiting.
		while (getRunning())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		}
	}

	/** 删除过期的临时文件
	 * @param context
	 * @param downloadUrl  当前下载的url的路径
	 */
	private void rmvOverTime(Context context, String downloadUrl)
	{
		String key = "g_LoadPath";
	    String lastPath = OrderManager.getInstance(context).getConfig(key, "");	// 上次下载的路径
	    // When the URL is unchanged, the existing record file and tmp files are left in place.
	    if(!lastPath.equals(downloadUrl))
		{
	    	// 新的下载地址，删除xml和tmp文件夹下的数据文件
	    	// 设置新的下载路径
	    	OrderManager.getInstance(context).saveConfig(key, downloadUrl);
	    	// 删除xml文件和tmp文件夹
	    	String fileName = String.format("%s/downFile.xml", HttpDownloader.getDownloadDataPath());
	    	java.io.File file = new java.io.File(fileName);
	    	file.delete();
	    	String tmpPath = String.format("%s/tmp", HttpDownloader.getDownloadDataPath());
	    	java.io.File tmpFile = new java.io.File(tmpPath);
	    	// Files are deleted before the folder because File.delete removes only an empty
	    	// directory; a subfolder that still holds files would stay, and so would the folder.
	    	if(tmpFile.isDirectory())
	    	{
	    		java.io.File[] files = tmpFile.listFiles();
	    		for(java.io.File cfile : files)
	    		{
	    			cfile.delete();
	    		}
	    		tmpFile.delete();
	    	}
		}
	}

	static public void main(String[] args)
	{
	}

}
