/*
 * Holds shared string constants and two storage paths. Each key's text equals its constant's name,
 * so a stored or passed entry can be traced back to its constant. The keys cover food, list-mode,
 * user, table and bill values, plus a group of setting keys.
 */
package com.bralarel.lib.common;

import android.os.Environment;

public class Constants {
    public static final String FoodId = "FoodId";
    public static final String SHOW_FOODSLIST_MODE = "SHOW_FOODSLIST_MODE";
    public static final String IsKuaiCan = "IsKuaiCan";

    public static final String PAD_DATA_CHANGE = "PAD_DATA_CHANGE";

    public static final String CUR_USER = "CUR_USER";
    public static final String CUR_USER_PWD = "CUR_USER_PWD";
    public static final String PRE_USER = "PRE_USER";
    public static final String CUR_TBL_ID = "CUR_TBL_ID";
    public static final String CUR_BILL_NAME = "CUR_BILL_NAME";

    public static final String SQL_KEY_REG = "SQL_KEY_REG";

    /**
     * These setting keys are plain strings like the others; any store that takes string keys can
     * use them.
     */
    public final static String SQL_KEY_AUTORUN = "SQL_KEY_AUTORUN";
    public final static String SQL_KEY_PLAYMP3 = "SQL_KEY_PLAYMP3";
    public final static String SQL_KEY_DEBUG = "SQL_KEY_DEBUG";
    public final static String SQL_KEY_PEOPLE = "SQL_KEY_PEOPLE";
    public final static String SQL_KEY_SERVERIP = "SQL_KEY_SERVERIP";
    public final static String SQL_KEY_SERVERPORT = "SQL_KEY_SERVERPORT";
    public final static String SQL_KEY_ADMINPASS = "SQL_KEY_ADMINPASS";
    public final static String SQL_KEY_CURRBILL = "SQL_KEY_CURRBILL";
    public final static String SQL_KEY_TABLEID = "SQL_KEY_TABLEID";
    public final static String SQL_KEY_TABLENAME = "SQL_KEY_TABLENAME";
    public final static String SQL_KEY_LANGUAGE = "SQL_KEY_LANGUAGE";
    public final static String SQL_KEY_LANGUAGEID = "SQL_KEY_LANGUAGEID";

    /**
     * The path is built once, when the class loads, from the external storage directory. It ends
     * in a slash so a file name can be appended directly.
     */
    public static final String FOODSFILEPATH_STRING = Environment.getExternalStorageDirectory() + "/tablemenu/foods/";
    /**
     * The path is fixed at class load like the one above, and also ends in a slash.
     */
    public static final String LANGAGEFILEPATH_STRING = Environment.getExternalStorageDirectory() + "/tablemenu/pic/language/";

}
