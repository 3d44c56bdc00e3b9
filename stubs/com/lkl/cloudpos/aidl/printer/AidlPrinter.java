// Stand-in for the Lakala cloud POS printer AIDL (com.lkl.cloudpos.aidl.printer, a device SDK no
// registry serves): the shape AIDL generates, with the one call the app makes.
package com.lkl.cloudpos.aidl.printer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AidlPrinter extends IInterface {
	void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException;

	abstract class Stub extends android.os.Binder implements AidlPrinter {
		private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.printer.AidlPrinter";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Remote binder gives null; generated AIDL returns a proxy.
		 */
		public static AidlPrinter asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof AidlPrinter ? (AidlPrinter) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
