/*
 * Completion handler that replays a MediaPlayer a fixed number of times when native looping is
 * off; playCount is a one-element array owned by MediaTask so the count survives across callbacks.
 * With looping on it does nothing.
 */
package com.bralarel.lib.print;

import android.media.MediaPlayer;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

final class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
	final MediaTask task;
	private final Boolean loop;
	private final int[] playCount;
	private final int loopLimit;
	
	LoopCompletionListener(MediaTask task,
			Boolean loop, int[] playCount, int loopLimit) {
		this.task = task;
		this.loop = loop;
		this.playCount = playCount;
		this.loopLimit = loopLimit;
	}

	public void onCompletion(MediaPlayer mp) {
		if (!this.loop) {
			this.playCount[0]++;

			// Example: loopLimit 3 restarts after plays 1 and 2 and stops after the third.
			if (this.playCount[0] < this.loopLimit) {
				try {
					mp.prepare();
				} 
				catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				}

				mp.start();
			} 
			else {
				mp.stop();
			}
		}
	}
}
