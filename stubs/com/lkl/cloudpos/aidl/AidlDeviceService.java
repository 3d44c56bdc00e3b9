// Stand-in for the Lakala cloud POS device service AIDL (com.lkl.cloudpos.aidl, a device SDK no
// registry serves): the shape AIDL generates, with the one call the app makes. A binder from this
// process is used as is; a device's own service is not present here, so asInterface gives null for it.
package com.lkl.cloudpos.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {
	IBinder getPrinter() throws RemoteException;

	abstract class Stub extends android.os.Binder implements AidlDeviceService {
		private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.AidlDeviceService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Generated AIDL wraps a remote binder in a proxy instead.
		 */
		public static AidlDeviceService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof AidlDeviceService ? (AidlDeviceService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
