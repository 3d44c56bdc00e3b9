// Stand-in for the Lakala cloud POS printer listener AIDL (com.lkl.cloudpos.aidl.printer, a device
// SDK no registry serves): the shape AIDL generates; the app extends Stub.
package com.lkl.cloudpos.aidl.printer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlPrinterListener extends IInterface {
	void onPrintFinish() throws RemoteException;

	void onError(int errorCode) throws RemoteException;

	/**
	 * Unlike generated AIDL, no onTransact dispatches calls here.
	 */
	abstract class Stub extends android.os.Binder implements AidlPrinterListener {
		private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.printer.AidlPrinterListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
