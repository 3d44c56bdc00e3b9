package com.bralarel.lib.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bralarel.lib.listener.ProgressListener;

/**
 * Turns byte counts into Handler messages that carry a whole percent capped at 97. A message goes
 * out only when the percent differs from the last one seen. The first call only records its
 * percent and sends nothing.
 */
final class ProgressHandler implements ProgressListener {
    private final Handler handler;
    Integer lastPercent;

    ProgressHandler(Handler handler) {
        this.handler = handler;
        lastPercent = null;
    }

    public final void onProgress(long completedSize, long totalSize) {
        // totalSize must not be zero, or the long division throws ArithmeticException; 512 of 1024
        // gives 50, and 1000 of 1000 gives 100, which is then capped to 97.
        Integer currentPercent = ((int) (100L * completedSize / totalSize));
        if (currentPercent.intValue() > 97) {
            currentPercent = 97;
        }
        if (lastPercent == null) {
            lastPercent = currentPercent;
        }
        Boolean sameProgress;
        // == compares Integer objects, and percents from 0 to 97 are boxed from Integer's shared
        // cache, so equal values are the same object.
        if (lastPercent == currentPercent) {
            sameProgress = true;
        } else {
            lastPercent = currentPercent;
            sameProgress = false;
        }
        if ((sameProgress ? true : false) == false) {
            // what carries the percent, the bundle's size key holds the completed bytes cast to
            // int (counts above 2^31-1 wrap), and obj holds a fixed waiting message.
            Message msg = new Message();
            msg.what = currentPercent;
            Bundle bundle = msg.getData();
            bundle.putInt("size", (int) completedSize);
            msg.obj = "正在下载数据，请您稍候！";
            handler.sendMessage(msg);
        }
    }
}
