package com.downloader;

import com.bralarel.lib.listener.ProgressListener;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.File;

/**
 *  Scheduling thread
 * 
 */
public final class MergeScheduler extends Thread {
	int partCount; // The number of the partition (same as download task)
	String tempDir; // Temporary work directory (same as download task)
	String url;  //  download file(url) 
	String fileName;
	String savePath; //Final full file path
	ProgressListener listener;
	public MergeScheduler(int partCount, String savePath, String tempDir, String url, String fileName,ProgressListener listener) {
		this.partCount = partCount;
		this.savePath = savePath;
		this.tempDir = tempDir;
		this.url = url;
		this.fileName = fileName;
		this.listener = listener;
	}
	@Override
	public void run() {
		while (true) {
			
			boolean hasTmp = false;
			File directory = new File(this.tempDir);
			String[] fileNames = directory.list();

			// Fewer files than parts counts as not done, because a part has not created its .tp file yet.
			if(fileNames.length>=this.partCount){
				for(int i=0;i<fileNames.length;i++){
					// Any name that holds ".tp" past its first character means a part is still
					// downloading.
					if((fileNames[i].indexOf(".tp"))>0){
						hasTmp = true;
					}
				}
			}
			else{
				hasTmp = true;
			}
			if(!hasTmp){break;}
			
			try {
				sleep(2000); //Every two seconds to detect this download partition thread is completed
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		}
		Runnable partMerger = new PartMerger(this.savePath, this.tempDir, this.url, this.fileName, this.listener);
		Thread mergeThread = new Thread(partMerger);
		mergeThread.start();
	}
}
