/*
 * Joins the downloaded part files into the final file and cleans up. It lists the temp directory,
 * sorts the names by their trailing number, and records each file's size in partTable. mergeParts
 * then writes each part at the running total of the earlier sizes. On success the parts, the temp
 * directory and the URL's record entry are removed, and so is the record file if no entries
 * remain. The running flag is cleared whether or not the merge succeeds.
 */
package com.downloader;

import com.bralarel.lib.listener.ProgressListener;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Merge task partitioning
 * 
 */
public final class PartMerger extends Thread {
	String tempDir = null; // Temporary directory
	String partNames[];  // Name of the partitioned
	int partCount = 0; // The number of partitions
	/**
	 * Row i holds the part file name and its length as a decimal string, in merge order.
	 */
	String partTable[][];  // Partition information
	String savePath;  // Final save path
	String url;  // download file (url)
	String fileName;  // The final document name
	ProgressListener listener;
	public PartMerger(String savePath, String temDir, String url, String fileName,ProgressListener listener) { // Parameterized constructor
		this.tempDir = temDir;
		this.savePath = savePath;
		this.url = url;
		this.fileName = fileName;
		this.listener = listener;
	}
	/**
	 * Example: part sizes 3, 3 and 4 are written at offsets 0, 3 and 6. On failure it closes any
	 * open handles and returns false.
	 */
	private boolean mergeParts() {
		RandomAccessFile ras = null;
		FileInputStream fis = null;
		long offset = 0;
		byte[] data = new byte[1024];
		//merge for partitioned
		try {
			ras = new RandomAccessFile(this.savePath + "/" + this.fileName, "rw");      
			for (int i = 0; i < this.partCount; i++) {
				ras.seek(offset);
				fis = new FileInputStream(this.tempDir + "/"+ this.partTable[i][0]);
				int count;
				while ((count = fis.read(data)) > 0)
					ras.write(data, 0, count);
				fis.close();
				// The offset advances by the size measured in run, not by the bytes actually
				// copied.
				offset += Long.parseLong(this.partTable[i][1]);
			}
			ras.close();
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			if (ras != null) {
				try {
					ras.close();
				} catch (IOException e1){
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e1));
					return false;
				}
			}
			if (fis == null) 
				return false;
			try {
				fis.close();
				return false;
			} catch (IOException ee){
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ee));
				return false;
			}
		}
		return true;
	}
	private void deletePartFiles() {
		for (int i = 0; i < this.partCount; i++) {
			File tmpFile = new File(this.tempDir + "/" + this.partTable[i][0]);
			tmpFile.delete();
		}
		File temDir = new File(this.tempDir);
		// Deleting the directory succeeds only if nothing else is left in it.
		temDir.delete();
	}
	/**
	 * Reads the trailing digits of a name; for example, "a.zip.part12" gives 12. A name with no
	 * trailing digits, or more than 18 of them, gives -1 so that parseLong cannot overflow, and
	 * such names sort first.
	 */
	private static long partNumber(String name) {
		int end = name.length();
		int start = end;
		while (start > 0 && name.charAt(start - 1) >= '0' && name.charAt(start - 1) <= '9')
			start--;
		if (start == end || end - start > 18)
			return -1;
		return Long.parseLong(name.substring(start, end));
	}
	@Override
	public void run() {
		String temDir = this.tempDir;
		File tempPartsDir = new File(temDir);
		// list is called a second time, and that result replaces the array allocated here.
		this.partNames = new String[tempPartsDir.list().length];
		this.partNames = tempPartsDir.list();
		this.partTable = new String[this.partNames.length][2];
		// Names sort by their trailing part number, so ".part10" sorts after ".part2" once there
		// are ten or more parts.
		Arrays.sort(this.partNames, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				int c = Long.compare(partNumber(a), partNumber(b));
				// Equal numbers fall back to plain string order, so the comparison is consistent.
				return c != 0 ? c : a.compareTo(b);
			}
		});
		// The part count is the number of files in the directory, not the count the downloader
		// used.
		this.partCount = this.partNames.length;

		for (int i = 0; i < this.partCount; i++) {
			this.partTable[i][0] = this.partNames[i];
			this.partTable[i][1] = String.valueOf(
					new File(this.tempDir + "/"+ partNames[i]).length());
		}
		//merge for part
		boolean flag = mergeParts();
		if (flag) {
			deletePartFiles();
			DownloadRecord record = new DownloadRecord(this.savePath);
			synchronized (this) {
				record.removeEntry(this.url);
				record.save();
			}
			// An empty record means no download is pending, so its file is deleted.
			if(record.root.getChildren().size() == 0){
				File recordFile  = new File(record.recordPath);
				recordFile.delete();
			}
		}
		// Runs after a failed merge as well, so DownloadManager never waits forever on this path.
		DownloadManager.setRunning(false);
	}
}
