/*
 * Watches a temporary parts folder and, once no file name there contains ".tp" past its first
 * character, starts a PartMerger on a new thread with the same paths, URL, file name and listener.
 * The run method polls every two seconds and does not return until that condition holds, so the
 * merge starts only after the parts are finished.
 */
package com.brarano;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.download.DownloadProgressListener;
import com.downloader.PartMerger;

import java.io.File;

public class PoliceThread extends Thread
{
	int totalThread;
	String localFileAddress;
	String localFileAddress_tmp;
	String urlFile;
	String fileName;	
	DownloadProgressListener handler;
	
	public PoliceThread(int totalThread,String localFileAddress,String localFileAddress_tmp,String urlFile,String fileName,DownloadProgressListener handler)
	{
		this.totalThread = totalThread;
		this.localFileAddress = localFileAddress;
		this.localFileAddress_tmp = localFileAddress_tmp;
		this.urlFile = urlFile;
		this.fileName = fileName;
		this.handler = handler;
	}
	
	/**
	 * 判断是否有没有完成的仍需要并行的线程，无则返回FALSE
	 */
	private boolean checkExistTPFile() {
		boolean result = true;
		File file = new File(localFileAddress_tmp);
		String[] fileList = file.list();
		// An empty folder counts as not finished, so the watcher keeps waiting until files appear;
		// indexOf > 0 ignores a name that starts with ".tp".
		if (fileList.length > 0) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].indexOf(".tp") > 0) {
					return result;
				}
			}
			return false;
		} else {
			return result;
		}
	}
	
	@Override
	public void run()
	{
		checkRunning();
		
		Thread thread = new Thread(new PartMerger(localFileAddress,
									localFileAddress_tmp,
									urlFile, fileName, handler));
	
		thread.start();
	}
	private void checkRunning() 
	{
		// 查探线程的代码
		boolean isRun = true;
		while (isRun) 
		{
			isRun =  checkExistTPFile();
			if (!isRun) break;
			try 
			{
				// The interval is two seconds; an interrupt is logged and polling resumes.
				this.sleep(2000);
			} 
			catch (Exception e) 
			{
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		}
	}
}
