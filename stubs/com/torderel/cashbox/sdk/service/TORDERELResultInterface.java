// Stand-in for the cashbox payment plug-in's result callback AIDL (com.torderel.cashbox.sdk.service, a
// payment SDK no registry serves): the shape AIDL generates; the launcher extends Stub.
package com.torderel.cashbox.sdk.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface TORDERELResultInterface extends IInterface {
	void payResultCallback(String resultJson) throws RemoteException;

	void retResultCallback(String resultJson, SignBitmap signBitmap) throws RemoteException;

	void authResultCallback(String resultJson) throws RemoteException;

	/**
	 * Unlike generated AIDL, no onTransact dispatches incoming calls.
	 */
	abstract class Stub extends android.os.Binder implements TORDERELResultInterface {
		private static final String DESCRIPTOR = "com.torderel.cashbox.sdk.service.TORDERELResultInterface";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
