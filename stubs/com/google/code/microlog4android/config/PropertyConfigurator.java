// Stand-in for microlog4android's PropertyConfigurator (not served by any registry): reads
// assets/microlog.properties where the app ships one and sets the root level of the Logger stand-in;
// without the file it only logs that the defaults stay.
package com.google.code.microlog4android.config;

import android.content.Context;
import android.util.Log;

import com.google.code.microlog4android.Logger;

import java.io.InputStream;
import java.util.Properties;

public class PropertyConfigurator {
	private final Context context;

	private PropertyConfigurator(Context context) {
		this.context = context;
	}

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator(context);
	}

	public void configure() {
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open("microlog.properties")) {
			properties.load(in);
		} catch (Exception e) {
			Log.i("microlog", "no assets/microlog.properties, default level stays");
			return;
		}
		Logger.setRootLevel(properties.getProperty("microlog.level"));
	}
}
