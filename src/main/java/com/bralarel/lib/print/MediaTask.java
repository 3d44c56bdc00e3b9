/*
 * Background task that plays a sound through OrderManager's shared soundPlayer. On first use it
 * copies a raw resource into the Media folder under LemontreePaths' root directory, then sets that
 * file as data source, prepares and starts playback. When loop is false a LoopCompletionListener
 * repeats the sound up to loopCount plays in total.
 */
package com.bralarel.lib.print;

import android.os.AsyncTask;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.storage.LemontreePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class MediaTask extends AsyncTask<Object, Object, Object> {
	final OrderManager owner;
	private final Boolean loop;
	private final int rawResourceId;
	private final String fileName;
	private final int loopCount;

	MediaTask(OrderManager owner,
			String fileName, int rawResourceId, Boolean loop, int loopCount) {
		this.owner = owner;
		this.fileName = fileName;
		this.rawResourceId = rawResourceId;
		this.loop = loop;
		this.loopCount = loopCount;
	}

	@Override
	protected Object doInBackground(Object... params) {
		this.playMedia();
		return null;
	}
	
	private String playMedia() {
		String mediaDir = LemontreePaths.getRootDir() + "/Media/";
		String fullFileName = mediaDir + this.fileName;

		File mediaFile = new File(fullFileName);

		// Copy the raw resource to the media folder on first use
		if (!mediaFile.exists()) {
			try {
				InputStream is = this.owner.context.getResources().openRawResource(this.rawResourceId);
				File fileDir = new File(mediaDir);

				// Directories are created only when missing; if creation fails, the
				// FileOutputStream below throws and the exception is logged.
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(fullFileName);
				byte[] buffer = new byte[8 * 1024];
				int count = 0;

				// Copies in 8 KB chunks until read reports end of stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				fos.close();
				is.close();			    
			}
			catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		}

		// Checked again so that a copy that never created the file skips playback.
		if (mediaFile.exists()) {
			// A fresh counter per playback, starting at zero.
			final int[] count = new int[1];
			// The listener is installed before start so the first completion is already counted.
			OrderManager.soundPlayer.setOnCompletionListener(new LoopCompletionListener(this, this.loop, count, this.loopCount));

			try {
				OrderManager.soundPlayer.setDataSource(fullFileName);
				OrderManager.soundPlayer.prepare();
				OrderManager.soundPlayer.start();
				OrderManager.soundPlayer.setLooping(this.loop);
			}
			catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		}

		return null;
	}
}
