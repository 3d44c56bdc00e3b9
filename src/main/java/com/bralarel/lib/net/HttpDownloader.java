/*
 * Starts a download of a URL into the app's download folder through DownFile and reports progress
 * to a Handler as whole-percent Messages. The listener turns bytes received into a percent, caps
 * it at 97, and posts a message only when the value differs from the last one seen. The method
 * returns 0 once startDownFile returns.
 */
package com.bralarel.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brarano.DownFile;
import com.bralarel.lib.download.DownloadProgressListener;
import com.bralarel.lib.util.AppData;

public class HttpDownloader {

    public static int downfile(Context context, String urlstr, String fileName, final Handler handler) throws Exception {

        DownloadProgressListener listener = new DownloadProgressListener() {
            Integer lastSize = null;

            @Override
            public void onDownloadSize(long size, long dataLength) {
                // Example: 512 of 1024 bytes gives 50. The cap means this listener never reports
                // 98 to 100.
                Integer curSize = (int) (100 * size / dataLength);
                if (curSize > 97)
                    curSize = 97;
                if (noChanged(curSize))
                    return;

                // what holds the percent, the "size" extra holds the byte count cast to int, and
                // obj holds a fixed wait message for display.
                Message msg = new Message();
                msg.what = curSize;
                msg.getData().putInt("size", (int) size);
                msg.obj = "正在下载数据，请您稍候！";
                handler.sendMessage(msg);
            }

            private Boolean noChanged(Integer curSize) {
                // On the first call, lastSize is set to the current value, so that value counts as
                // unchanged and is not posted.
                if (lastSize == null)
                    lastSize = curSize;
                Boolean r;
                if (lastSize == curSize) {
                    r = true;
                } else {
                    lastSize = curSize;
                    r = false;
                }
                return r;
            }
        };

        DownFile downFile = new DownFile(urlstr, 3, getDownloadDataPath(), fileName, listener);
        downFile.startDownFile(context);
        return 0;
    }

    public static String getRootDataPath() {
        return AppData.getDataPath();
    }

    public static String getDownloadDataPath() {
        // The result always ends with a slash, so a file name can be appended directly.
        return String.format("%s/download/", getRootDataPath());
    }
}
