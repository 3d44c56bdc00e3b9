/*
 * Opens the app's configuration database, appCfg.db, through a single shared helper. Android calls
 * onCreate only when the file does not exist yet, and it creates a key/value AppConfig table and a
 * filedownlog table. That table has one row per download path and thread, with the downloaded
 * length and the local load path.
 */
package com.bralarel.lib.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralarel.lib.common.ErrorLogger;

/**
 * 应用程序配置数据库帮助类
 * 
 */
public class DataBaseHelperApp extends SQLiteOpenHelper {
	private static DataBaseHelperApp instance = null;

	/**
	 * Lazily creates the shared helper. Later calls ignore their context and reuse the one from
	 * the first call.
	 */
	public static synchronized DataBaseHelperApp getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseHelperApp(context);
		}
		return instance;
	}

	/**
	 * 配置数据库常量
	 */
	public static final String DATABASE_NAME = "appCfg.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * 配置数据库表
	 */
	private static final String AppConfig_CREATE = "CREATE TABLE [AppConfig] ("
			+ "[KeyName] NVARCHAR2, " + "[Value] NVARCHAR2" + ");";

	/**
	 * 配置数据库构造函数
	 * 
	 * @param context
	 */
	public DataBaseHelperApp(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 配置数据库创建函数
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Logs the DDL text before running it.
		ErrorLogger.logError(AppConfig_CREATE);
		db.execSQL(AppConfig_CREATE);

		createTablees(db);
	}

	private void createTablees(SQLiteDatabase db) {
		String ddl = "CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), "
				+ "threadid INTEGER, downlength INTEGER,loadPath varchar(256))";
		db.execSQL(ddl);
	}

	/**
	 * 配置数据库更新函数
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
