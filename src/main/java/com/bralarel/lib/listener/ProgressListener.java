/*
 * Callback that reports progress as a current count out of a maximum, both long.
 */
package com.bralarel.lib.listener;

public interface ProgressListener {
	void onProgress(long progress, long max);
}
