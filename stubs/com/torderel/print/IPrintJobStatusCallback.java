// Stand-in for the torderel device print service's job status callback (com.torderel.print, a device
// SDK no registry serves): the shape AIDL generates; the app extends Stub.
package com.torderel.print;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrintJobStatusCallback extends IInterface {
	void onPrintJobStatusChange(int status, String taskId) throws RemoteException;

	/**
	 * Unlike generated AIDL, lacks onTransact dispatch.
	 */
	abstract class Stub extends android.os.Binder implements IPrintJobStatusCallback {
		private static final String DESCRIPTOR = "com.torderel.print.IPrintJobStatusCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
