/*
 * Application subclass that configures microlog4android logging at startup and then installs
 * CrashHandler as the process-wide handler for uncaught exceptions.
 */
package com.bralarel.lib.crashHandle;

import android.app.Application;

import com.google.code.microlog4android.config.PropertyConfigurator;

public class CrashApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Logging is configured before the handler is initialised because init writes to its
		// logger right away.
		PropertyConfigurator.getConfigurator(this).configure();
		CrashHandler.getInstance().init(this.getApplicationContext());
	}

}
