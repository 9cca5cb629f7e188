/*
 * Rebuilds RemoteView objects from a Parcel and makes typed arrays of them for Parcelable
 * unmarshalling.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteView$Creator
	implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new RemoteView(parcel);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new RemoteView[size];
	}
}
