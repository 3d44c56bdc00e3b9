/*
 * Extracts a zip archive into a directory, reading entry names as GBK, and records the path of
 * every directory and file it produces. checkInsideDir checks each entry's target before anything
 * for that entry is created or written. One bad entry aborts the run with an IOException, leaving
 * earlier entries already extracted.
 */
package com.bralarel.lib.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 具有解压缩功能.
 */

public final class ZipUtils2 {

  /**
   *解压zip文件，并将解压后包含的文件夹和文件的全路径存入list.
   * @param inputFilePath 输入文件，压缩文件全路径.
   * @param outputDirPath 输出目录全路径.
   * @param outputFileList 输出的所有文件和文件夹的全路径名列表.
   * @throws IOException 异常.
   */
  public static void unzip(final String inputFilePath, final String
      outputDirPath, List outputFileList) throws IOException {
    //新建list，用户存放所有文件夹与文件全路径
    if(null == outputFileList){
      // A null list is replaced by a local one, so the recorded paths then never reach the caller.
      outputFileList = new LinkedList();
    }

    ZipFile zipfile = new ZipFile(inputFilePath,"GBK");
    Enumeration enum2 = zipfile.getEntries();

    while (enum2.hasMoreElements()) {
      ZipEntry zipEntry = (ZipEntry) enum2.nextElement();
      String fileName = zipEntry.getName();
      //fileName中包含路径, 其实也可以直接新建"filePath = outputDirPath + fileName"这个文件
      String filePath = outputDirPath + "/" + fileName;
      checkInsideDir(outputDirPath, filePath, fileName);
      if (zipEntry.isDirectory()) { //如果遇到文件夹，则新建目录
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
          fileDir.mkdirs();
        }
        // Directories are recorded as absolute paths, files as the joined string below.
        outputFileList.add(fileDir.getAbsolutePath());
      } else {
        // 文件路径
        String filepath = filePath.substring(0, filePath.lastIndexOf("/"));
        File fileDir1 = new File(filepath);
        if (!fileDir1.exists()) {
          fileDir1.mkdirs();
        }
        // Avoids a doubled slash in the recorded path when outputDirPath already ends in one.
        if (outputDirPath.lastIndexOf("/") == outputDirPath.length() - 1) {
          outputFileList.add(outputDirPath + fileName);
        } else {
          outputFileList.add(outputDirPath + "/" + fileName);
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputDirPath + "/" + fileName));
        BufferedInputStream bis = new BufferedInputStream(zipfile.getInputStream(zipEntry));
        byte[] readContent = new byte[1024];
        int readCount = bis.read(readContent);
        while (readCount != -1) {
          bos.write(readContent, 0, readCount);
          readCount = bis.read(readContent);
        }
        bos.close();
      }

    }
    zipfile.close();
  }

  private static void checkInsideDir(String outputDirPath, String filePath, String entryName)
      throws IOException {
    String base = new File(outputDirPath + "/").getCanonicalPath();
    String target = new File(filePath).getCanonicalPath();
    // Adding the separator stops a sibling such as "/data/outside" from passing as inside
    // "/data/out". An entry like "../x" resolves to "/data/x" and throws.
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    if (!target.equals(base) && !target.startsWith(prefix)) {
      throw new IOException("Zip entry is outside the output directory: " + entryName);
    }
  }
}
