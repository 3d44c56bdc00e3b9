/*
 * Receives the binding callbacks for the device service and stores its AIDL proxy on the owning
 * OrderManager as printerService, which LklPrintPlugin.connect later reads to reach the printer.
 */
package com.bralarel.lib.print;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bralarel.lib.common.ErrorLogger;
import com.lkl.cloudpos.aidl.AidlDeviceService;

final class AidlServiceConnection implements ServiceConnection {
	final OrderManager owner;

	AidlServiceConnection(OrderManager owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ErrorLogger.logError("aidlService服务连接成功");
		// A null binder leaves the previous printerService in place instead of clearing it.
		if (service != null) {
			this.owner.printerService = AidlDeviceService.Stub.asInterface(service);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		ErrorLogger.logError("");
	}
}
