/*
 * Rebuilds JSParam objects from a Parcel and makes arrays of them, as Parcelable unmarshalling
 * requires.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class JSParam$Creator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new JSParam(parcel);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new JSParam[size];
  }
}
