/*
 * Installs the crash handler when the process starts, and gives static access to the storage root
 * and its download subfolder.
 */
package com.bralarel.apad.common;

import android.app.Application;

import com.bralarel.lib.crashHandle.CrashHandler;
import com.bralarel.lib.storage.LemontreePaths;

public class CurrApplication extends Application
{

    public static String getRootPath()
    {
        return LemontreePaths.getRootDir();
    }

    public static String getDownloadPath()
    {
        // The download folder is the root plus "/download"; for example, a root of "/x" gives
        // "/x/download".
        return String.format("%s/download", LemontreePaths.getRootDir());
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }
}
