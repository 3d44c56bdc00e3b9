// Stand-in for the cashbox payment plug-in's customer signature (com.torderel.cashbox.sdk.service, a
// payment SDK no registry serves): an opaque Parcelable that the launcher only passes on.
package com.torderel.cashbox.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

public class SignBitmap implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
