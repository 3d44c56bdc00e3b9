/*
 * Shares one SQLiteOpenHelper for the database file at LemontreePaths.getDbPath(), version 1. Its
 * onCreate and onUpgrade are empty, so it adds no tables and opens the file with whatever schema
 * it already holds.
 */
package com.bralarel.lib.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LemontreeDbHelper extends SQLiteOpenHelper {

  private static LemontreeDbHelper instance;

  private LemontreeDbHelper(Context context) {
    super(context, LemontreePaths.getDbPath(), null, 1);
  }

  public synchronized static LemontreeDbHelper getInstance(Context context) {
    if (instance != null) {
      return instance;
    }
    instance = new LemontreeDbHelper(context);

    return instance;
  }

  @Override public void onCreate(SQLiteDatabase db) {

  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // no operation
  }

}
