/*
 * Static helpers for files on disk. They find or extract packaged image resources, copy raw
 * resources and assets into directories, delete files and folder trees, list files and read text.
 * Nearly every method catches its own exceptions, logs them through ErrorLogger and returns a
 * fallback result: false, an empty string or partial data. The caller therefore learns of failure
 * only from that return value. getFilesByPath and getFilesByOnlyPath have no catch, so their
 * errors propagate.
 */
package com.bralarel.lib.util;

import android.content.Context;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class ResourcesFileHelper {
	/**
	 * Must be sorted before each binary search, which checkIsImageFile does.
	 */
	private static String[] imgExt = { "jpg", "png", "bmp" };

	/**
	 * Looks in filePath for a file whose name contains savefilename and has an image extension,
	 * and returns its absolute path. If none is found, it copies raw resource resid into filePath,
	 * naming it savefilename with png appended directly. It then returns that concatenated path,
	 * so filePath must end with a separator. filePath must be a directory when it exists, since
	 * its listing is iterated.
	 */
	public static String getResourceFileName(String filePath, Context mContext,
			int resid, String savefilename) {
		String path = "";
		File mfile = new File(filePath);
		if (mfile.exists()) {
			File[] files = mfile.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.getName().contains(savefilename)) {
					if (ResourcesFileHelper.checkIsImageFile(file
							.getAbsolutePath())) {
						path = file.getAbsolutePath();
						break;
					}
				}
			}
		}
		// The fallback path is returned even if the copy fails.
		if (path.equals("")) {
			ResourcesFileHelper.copyFile(mContext, resid, filePath,
					savefilename + "png");
			path = filePath + savefilename + "png";
		}
		return path;
	}

	/**
	 * Takes the text after the last dot, lowercases it and binary-searches the sorted extension
	 * list. For example, "a/b.PNG" gives "png", which is found, so the result is true. With no
	 * dot, lastIndexOf returns -1, so the whole name is compared.
	 */
	public static boolean checkIsImageFile(String fName) {
		boolean isImageFile = false;
		try {
			// 获取扩展名
			String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
					fName.length()).toLowerCase();
			Arrays.sort(imgExt);
			int i = Arrays.binarySearch(imgExt, FileEnd);
			if (i >= 0) {
				isImageFile = true;
			} else {
				isImageFile = false;
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return isImageFile;
	}

	/**
	 * Returns the lowercased text after the last "/", so "dir/Pic.JPG" yields "pic.jpg". A null
	 * name is logged and yields "".
	 */
	public static String getFileExt(String name) {
		String fileEnd = "";
		try {
			// 取路径中最后一个"/"之后的部分
			fileEnd = name.substring(name.lastIndexOf("/") + 1, name.length())
					.toLowerCase();
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return fileEnd;
	}

	/**
	 * 复制raw资源到指定目录
	 */
	public static boolean copyFile(Context mContext, int resid,
			String filePath, String filename) {
		boolean flag = false;
		InputStream isInputStream = mContext.getResources().openRawResource(
				resid);

		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(filePath + filename);
			int count = 0;
			byte[] buffer = new byte[1024 * 8];
			while ((count = isInputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			isInputStream.close();
			flag = true;
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return flag;
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(Context mContext, String filename) {
		boolean flag = false;
		try {
			File file = new File(filename);
			if (file.exists()) {
				flag = file.delete();
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return flag;
	}

	/**
	 * 删除选中文件以外的其他文件
	 */
	public static boolean unDeleteSelectFiles(String path, List<String> files) {
		boolean flag = false;
		try {
			File file = new File(path);
			if (file.exists()) {

				if (file.isDirectory()) {
					String[] tempList = file.list();
					File temp = null;
					for (int i = 0; i < tempList.length; i++) {
						try {
							// Avoids a doubled separator when path already ends with one.
							if (path.endsWith(File.separator)) {
								temp = new File(path + tempList[i]);
							} else {
								temp = new File(path + File.separator
										+ tempList[i]);
							}
							if (temp.isFile()) {
								if (!files.contains((temp.getAbsoluteFile()
										.toString()))) {
									temp.delete();
								}
							}
							if (temp.isDirectory()) {
								unDeleteSelectFiles(path + "/" + tempList[i],
										files);// 递归处理子文件夹
							}
						} catch (Exception e) {
							ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
						}
					}
					flag = true;
				} 
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return flag;
	}

	/**
	 * 复制assets文件到指定目录
	 */
	public static boolean copyFile(Context mContext, String assetsName,
			String filePath, String filename) {
		boolean flag = false;
		try {
			InputStream isInputStream = mContext.getAssets().open(assetsName);
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(filePath + filename);
			int count = 0;
			byte[] buffer = new byte[1024 * 8];
			while ((count = isInputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			isInputStream.close();
			flag = true;
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return flag;
	}

	/**
	 * 判断文件是否存在
	 * 
	 */
	public static boolean isExistFile(String filePath) {
		boolean flag = false;
		File mfile = new File(filePath);
		try {
			flag = mfile.exists();
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			return false;
		}
		return flag;
	}

	/** 
     * 根据一个路径，得到所有的文件 
     */  
    public static void getFilesByPath(List<File> fileList,String path) {  
        File[] allFiles;  
            File file = new File(path);  
            allFiles = file.listFiles();  
            for (int i = 0; i < allFiles.length; i++) {  
            	File newFile = allFiles[i];  
                if (newFile.isFile()) {  
                	fileList.add(newFile);  
                } else if (newFile.isDirectory()) {  
                	getFilesByPath(fileList,newFile.getAbsolutePath());  
                }  
            }  
    } 
    
    /**
     * Like getFilesByPath but only adds direct children that are files, without descending.
     */
    public static void getFilesByOnlyPath(List<File> fileList,String path) {  
        File[] allFiles;  
            File file = new File(path);  
            allFiles = file.listFiles();  
            for (int i = 0; i < allFiles.length; i++) {  
            	File newFile = allFiles[i];  
                if (newFile.isFile()) {  
                	fileList.add(newFile);  
                }  
            }  
    } 

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static void delAllFile(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {

				if (file.isDirectory()) {
					String[] tempList = file.list();
					File temp = null;
					for (int i = 0; i < tempList.length; i++) {
						try {
							if (path.endsWith(File.separator)) {
								temp = new File(path + tempList[i]);
							} else {
								temp = new File(path + File.separator
										+ tempList[i]);
							}
							if (temp.isFile()) {
									temp.delete();
							}
							if (temp.isDirectory()) {
								delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
								delFolder(path + "/" + tempList[i]);// 再删除空文件夹
							}
						} catch (Exception e) {
							ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 */
	public static void delFolder(String folderPath) {
		// Contents go first because File.delete removes only an empty directory.
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
	}

	/*******************************************************************
	 * 读文件的内容
	 */
	public static String getFileContent(String fileName) {
		StringBuffer sb = new StringBuffer();
		String line = "";
		InputStream InputStream = null;
		File file = new File(fileName);
		try {
			InputStream = new FileInputStream(file);
			InputStreamReader inputreader = new InputStreamReader(InputStream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			// 分行读取
			while ((line = buffreader.readLine()) != null) {
				sb.append(line);
			}
			InputStream.close();
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return sb.toString();
	}
}
