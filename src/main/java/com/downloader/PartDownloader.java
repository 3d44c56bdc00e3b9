package com.downloader;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Partial file download
 * 
 */
public final class PartDownloader extends Thread {
	String partPath; // Every partitioned file save path (for the final merger)
	long rangeStart;//the download range begins
	long rangeEnd;//download range end
	FileDownloader owner;
	String url;//the download file path
	int partIndex;
	public PartDownloader (String url, long rangeStart, long rangeEnd,String partPath, int partIndex, FileDownloader owner) {
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.partPath = partPath;
		this.url = url;
		this.partIndex = partIndex;
		this.owner = owner;
	}
	// Closes the streams in order, stopping at and logging the first failure
	private static void closeStreams(BufferedInputStream inputStream, DataOutputStream outputStream, FileOutputStream output, RandomAccessFile raf) {
		try {
			if (inputStream != null) inputStream.close();
			if (outputStream != null) outputStream.close();
			if (output != null) output.close();
			if (raf != null) raf.close();
		} catch (IOException e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
	}
	private Boolean download () {
		String partPath = this.partPath.replace("\\", "/");
		String tempPath = partPath + ".tp";
		tempPath = tempPath.replace("\\", "/");
		String netPath = this.url;  
		DataOutputStream outputStream = null;
		BufferedInputStream inputStream = null;
		FileOutputStream output = null;
		RandomAccessFile raf = null;
		byte[] buffer = new byte[1024];    
		long compareSize;
		try {
			URL url = new URL(netPath);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			// Size of this part; a part spans [rangeStart, rangeEnd) so, for example, 0..333 is
			// 333 bytes.
			compareSize = this.rangeEnd - this.rangeStart;
			this.owner.updateProgress(this.partIndex, 0); // Every thread download progress
			//The temporary file exists, reading and writing from where the temporary file.
			if (new File(tempPath).exists()) {
				long length = new File(tempPath).length();
				this.owner.updateProgress(this.partIndex, length);
				// Resumes at rangeStart plus the bytes already on disk, to the end of the file;
				// the read loop stops at the part size.
				httpConnection.setRequestProperty("RANGE", "bytes=" + (rangeStart + length)+ "-");
				httpConnection.setRequestProperty("Accept",  "image/gif,image/x-xbitmap,application/msword,*/*");
				raf = new RandomAccessFile(tempPath, "rw");
				raf.seek(length);
				inputStream = new BufferedInputStream(httpConnection.getInputStream());
				int count = 0;
				// This branch and the next share the same write loop; keep their trimming
				// identical.
				while ((count = inputStream.read(buffer)) > 0) {

					// Once the part is full the loop ends even though the server is still sending.
					if(length >= (this.rangeEnd - this.rangeStart)){
						break;
					}
					length += count;
					this.owner.updateProgress(this.partIndex, length); // Every thread download progress
					// The last buffer is cut at the part end: with a part size of 333, length 300
					// and a 100-byte read, length becomes 400 and count becomes 33.
					if (length > (this.rangeEnd - this.rangeStart)) {
						 count = (int) (count - (length - (this.rangeEnd - this.rangeStart)));
					}
					raf.write(buffer, 0, count);
				}
			}
			else {
			 //Can not find the temporary file, and found the partition file. We can conclude that has been fully downloaded , so you can directly exit!)
				if (new File(partPath).exists()) {
					return true;
				}
				//Download for the first time or re download without completing the download)
				httpConnection.setRequestProperty("RANGE", "bytes=" + rangeStart+ "-");
				inputStream = new BufferedInputStream(httpConnection.getInputStream());
				long length = 0;
				output = new FileOutputStream(tempPath);
				outputStream = new DataOutputStream (output);
				int count = 0;
				while ((count = inputStream.read(buffer)) > 0) {
					//The download has been completed
					if(length >= (this.rangeEnd - this.rangeStart)){
						break;
					}
					length += count;
					this.owner.updateProgress(this.partIndex, length); // Every thread download progress
					if (length > (this.rangeEnd - this.rangeStart)) {
						count = (int) (count - (length - (this.rangeEnd - this.rangeStart)));
					}
					outputStream.write(buffer, 0, count);
				}
			}

		} catch (Exception e) {
			closeStreams(inputStream, outputStream, output, raf);
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			return false;
		}
		try {
			if (inputStream != null){
				inputStream.close();
			}
			if (outputStream != null)   {    
				outputStream.close(); 
			}  
			if (output != null) output.close();
			if (raf != null) raf.close();
			// The .tp file is renamed only when it holds exactly the part size; otherwise it stays
			// for a later resume.
			if(new File(tempPath).length() == compareSize){
				File temp = new File(tempPath);
				temp.renameTo(new File(partPath)); 
				temp.delete();
			}
		} catch (Exception e) {
			closeStreams(inputStream, outputStream, output, raf);
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			return false;
		}
		return true;
	}
	public void run() {
		// Retries every 500 ms with no limit until download returns true.
		while (!download())  
			//If the part partition Download Failure retry
			try {
				sleep(500);
			} catch (InterruptedException e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}    
	}
}
