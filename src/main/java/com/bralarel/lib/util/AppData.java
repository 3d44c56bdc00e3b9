/*
 * Holds the app's data directory and database file path as shared static settings, with
 * synchronized getters and setters. The database path is built once from the default directory, so
 * setDataPath does not change it.
 */
package com.bralarel.lib.util;

import android.os.Environment;

/**
 * 应用常量信息
 * 
 */
public class AppData {
    /**
     * 物理SDCard应用目录
     */
    private static String DataPath = Environment.getExternalStorageDirectory() + "/lemontree";
    /**
     * 应用数据库文件路径
     */
    private static String DataBaseFilePath = DataPath + "/lemontree.db";

    public static synchronized void setDataPath(String path) {
        DataPath = path;
    }

    public static synchronized String getDataPath() {
        return DataPath;
    }

    public static synchronized void setDataBaseFilePath(String path) {
        DataBaseFilePath = path;
    }

    public static synchronized String getDataBaseFilePath() {
        return DataBaseFilePath;
    }

}
