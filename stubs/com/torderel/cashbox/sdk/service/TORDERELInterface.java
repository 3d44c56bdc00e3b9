// Stand-in for the cashbox payment plug-in's service AIDL (com.torderel.cashbox.sdk.service, a payment
// SDK no registry serves): the shape AIDL generates, with the calls the launcher makes.
package com.torderel.cashbox.sdk.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface TORDERELInterface extends IInterface {
	int getSdkVersionCode() throws RemoteException;

	String getSdkVersionName() throws RemoteException;

	void registCallback(TORDERELResultInterface callback) throws RemoteException;

	void release() throws RemoteException;

	abstract class Stub extends android.os.Binder implements TORDERELInterface {
		private static final String DESCRIPTOR = "com.torderel.cashbox.sdk.service.TORDERELInterface";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Remote binder gives null; generated AIDL returns a proxy.
		 */
		public static TORDERELInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof TORDERELInterface ? (TORDERELInterface) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
