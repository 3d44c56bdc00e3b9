/*
 * Static file helpers that catch exceptions inside their bodies, log the stack trace through
 * ErrorLogger and report failure as false instead of throwing.
 */
package com.bralarel.lib.storage;

import android.content.Context;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public final class FileUtils {

  private static String[] IMAGE_EXTENSIONS = new String[] { "jpg", "png", "bmp" };



  /**
   * copyFileFullPath is a directory, created if missing, and is joined to copyToFileName with no
   * separator, so it must end in one. For example, "/sdcard/app/" with "a.db" writes
   * "/sdcard/app/a.db", while "/sdcard/app" would write "/sdcard/appa.db".
   */
  public static boolean copyAssetToFile(Context context,String assetsFileName,String
      copyFileFullPath,String copyToFileName){
    try {
      InputStream in = context.getAssets().open(assetsFileName);
      File file = new File(copyFileFullPath);
      if (!file.exists()) {
        file.mkdirs();
      }
      FileOutputStream out = new FileOutputStream(copyFileFullPath+copyToFileName);
      byte[] b = new byte[8192];
      int k = -1;
      while ((k = in.read(b)) > 0) {
        out.write(b, 0, k);
      }
      out.close();
      in.close();
      return true;
    } catch (Exception e) {
      ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
      return false;
    }
  }


  public static boolean deleteFile(String fullPathWithName){
    try {
      File file = new File(fullPathWithName);
      if (file.exists()){
        // Returns whether the delete succeeded; a path that does not exist falls through to false.
        return file.delete();
      }

    } catch (Exception e){
      ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
    }

    return false;
  }


  /**
   * Walks the tree under buildingFullPath, deleting each file not in exceptPathList and recursing
   * into subdirectories, which are themselves kept. It returns false only when the start path is
   * missing, is not a directory or cannot be listed, and returns true even if some deletes fail.
   */
  public static boolean deleteFilesExcept(String buildingFullPath, List exceptPathList) {
    try {
      File file = new File(buildingFullPath);
      if (!file.exists()) {
        return false;
      }

      if (!file.isDirectory()) {
        return false;
      }

      String[] fileList = file.list();

      for (int i = 0; i < fileList.length; i++) {
        try {
          if (buildingFullPath.endsWith(File.separator)) {
            file = new File(buildingFullPath + fileList[i]);
          } else {
            file = new File(buildingFullPath + File.separator + fileList[i]);
          }
          if (file.isFile()) {
            //判断该文件的绝对路径是否在except pathsde list中
            if (!exceptPathList.contains(file.getAbsoluteFile().toString())) {
              file.delete();
            }
          }
          if (file.isDirectory()) {
            deleteFilesExcept(buildingFullPath + "/" + fileList[i], exceptPathList);
          }
        } catch (Exception e) {
          ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
      }
      return true;
    } catch (Exception e) {
      ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
      return false;
    }
  }


  public static boolean fileExists(String path) {
    File file = new File(path);
    try{
      return file.exists();
    }catch (Exception e){
      ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
      return false;
    }


  }
}
