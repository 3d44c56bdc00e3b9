/*
 * Base activity that locks the screen to sensor-driven portrait and fetches the shared
 * OrderManager into helper in onCreate. Subclasses can use helper only after calling
 * super.onCreate. checkPermission asks a blocking yes/no question.
 */
package com.bralarel.apad.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.bralarel.apad.dialog.ConfirmDialog;
import com.bralarel.lib.print.OrderManager;

public class ActivityBase extends Activity {
	protected OrderManager helper;
	
	public final Boolean checkPermission(String mesg){

		ConfirmDialog cfm = new ConfirmDialog(this);
		cfm.setMessage(mesg);
		// showForResult returns an int; only 1 counts as confirmed and any other value gives
		// false.
		int newconfirm = cfm.showForResult();

		if (newconfirm == 1) {
			return true;
		} else {
			return false;
		}
	
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	      
		helper = OrderManager.getInstance(this);
	}
}
