/*
 * Thread that shows the crash stack trace as a long Toast using the owning CrashHandler's context,
 * on its own Looper because it is not the UI thread.
 */
package com.bralarel.lib.crashHandle;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread {

	 private final String message;
	 final CrashHandler owner;
	
	 CrashToastThread(CrashHandler owner, String message)
	 {
	   this.owner = owner;
	   this.message = message;
	 }
	
	 @Override
	 public final void run()
	 {
	   // Toast needs a Looper on the calling thread; loop() then blocks and keeps the thread alive
	   // until the process is killed.
	   Looper.prepare();
	   Toast.makeText(this.owner.context, "程序出错啦:" + this.message, 
	     Toast.LENGTH_LONG).show();
	   Looper.loop();
	 }
}
