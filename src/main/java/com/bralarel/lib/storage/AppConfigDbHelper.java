/*
 * Opens the configuration database appCfg.db at schema version 1 through one shared helper. On
 * first creation it adds a key/value AppConfig table and a filedownlog table.
 */
package com.bralarel.lib.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralarel.lib.common.ErrorLogger;

public final class AppConfigDbHelper extends SQLiteOpenHelper {

  private static AppConfigDbHelper instance;

  private AppConfigDbHelper(Context context) {
    super(context, "appCfg.db", null, 1);
  }


  /**
   * The first caller's context builds the instance; contexts passed later are ignored.
   */
  public synchronized static AppConfigDbHelper getInstance(Context context) {
    if (instance != null) {
      return instance;
    }
    instance = new AppConfigDbHelper(context);

    return instance;
  }

  @Override public void onCreate(SQLiteDatabase db) {
    // No IF NOT EXISTS is needed here because onCreate runs only when the database file is first
    // made.
    String sql = "CREATE TABLE [AppConfig] ([KeyName] NVARCHAR2, [Value] NVARCHAR2);";
    ErrorLogger.logError(sql);
    db.execSQL(sql);
    db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, "
        + "downpath varchar(100), threadid INTEGER, downlength INTEGER,loadPath varchar(256))");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

}
