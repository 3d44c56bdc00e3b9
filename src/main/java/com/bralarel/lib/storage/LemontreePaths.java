/*
 * Fixes the lemontree folder under external storage and the database path inside it once, at class
 * load, and hands them out through synchronized getters.
 */
package com.bralarel.lib.storage;

import android.os.Environment;

public final class LemontreePaths {

  private static String rootDir = Environment.getExternalStorageDirectory() + "/lemontree";
  private static String dbPath = rootDir + "/lemontree.db";

  public synchronized static String getRootDir() {
    return rootDir;
  }

  public synchronized static String getDbPath() {
    return dbPath;
  }

}
