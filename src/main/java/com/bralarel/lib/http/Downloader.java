package com.bralarel.lib.http;

import android.content.Context;
import android.os.Handler;

import com.downloader.DownloadManager;
import com.bralarel.lib.storage.LemontreePaths;

/**
 * Starts a download into the download folder under the storage root and wraps the caller's Handler
 * in a ProgressHandler, so progress reaches the caller as messages.
 */
public final class Downloader {
    public static int startDownload(final Context context, final String fileKey, final String fileServerPath, final Handler handler) {
        String rootDir = LemontreePaths.getRootDir();
        // A root of /data/app gives /data/app/download/.
        rootDir = String.format("%s/download/", rootDir);
        String savePath = rootDir;
        final ProgressHandler ph = new ProgressHandler(handler);

        DownloadManager dm = new DownloadManager(fileKey, savePath, fileServerPath, ph);
        dm.startDownload(context);

        // Returns 0 whatever the download manager does.
        return 0;
    }
}
