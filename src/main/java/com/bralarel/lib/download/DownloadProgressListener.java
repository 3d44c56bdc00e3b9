package com.bralarel.lib.download;

import com.bralarel.lib.listener.ProgressListener;

/**

 * 下载进度侦听中

 */

public interface DownloadProgressListener extends ProgressListener {
    /**
     * 显示进度
     *
     * @param size        已下载大小
     * @param allFileSize 文件总大小
     */
    public void onDownloadSize(long size, long allFileSize);

    default void onProgress(long progress, long max) {
        onDownloadSize(progress, max);
    }
}
