/*
 * Serialisable action that calls a public no-argument method, chosen by name, on a view found by
 * id inside the root passed to apply. Its parcel form is the type tag, then the view id, then the
 * method name. The Parcel constructor reads back only the last two of these. A missing method
 * leaves the view untouched.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.guardsquare.dexguard.V;

import java.lang.reflect.Method;

public class RemoteView$ActionReflectionWithoutParams extends RemoteView$Action
{
  private static long decodeLongKey = 0L;
  private static char decodeCharKey = '\ue5d0';
  private static int decodeIntKey = 0;
  private String methodName;
  private int viewId;

  public RemoteView$ActionReflectionWithoutParams(RemoteView remoteView, int viewId, String methodName)
  {
    super(remoteView);
    this.viewId = viewId;
    this.methodName = methodName;
  }

  /**
   * Expects the parcel positioned past the leading type int, then reads the view id and the method
   * name in the order writeToParcel writes them.
   */
  public RemoteView$ActionReflectionWithoutParams(RemoteView remoteView, Parcel parcel)
  {
    super(remoteView);
    this.viewId = parcel.readInt();
    this.methodName = parcel.readString();
  }

  // Decodes an encoded string constant using the given seed and key material.
  private static String decodeString(int offset, String data, String key, String seed, char mask)
  {
    char[] seedChars = seed != null ? seed.toCharArray() : null;
    char[] keyChars = key != null ? key.toCharArray() : null;
    char[] dataChars = data != null ? data.toCharArray() : null;
    char[] seedState = seedChars.clone();
    char[] keyState = keyChars.clone();
    seedState[0] ^= mask;
    keyState[2] += (char) offset;
    int length = dataChars.length;
    char[] result = new char[length];
    for (int i = 0; i < length; i++)
    {
      V.e(seedState, keyState, i);
      result[i] = (char) (dataChars[i] ^ seedState[(i + 3) % 4] ^ decodeLongKey ^ decodeIntKey ^ decodeCharKey);
    }
    return new String(result);
  }

  @Override
  protected final void setType()
  {
    // Tag 7 marks this action kind in the parcel stream.
    this.type = 7;
  }

  @Override
  public void apply(View root, ViewGroup group)
  {
    View target = root.findViewById(this.viewId);
    if (target == null)
    {
      decodeString(0, "", "", "", '\0').intern();
      decodeString(0, "", "", "", '\0').intern();
      return;
    }
    Method method;
    try
    {
      // Looks up only public methods, inherited ones included, that take no parameters.
      method = target.getClass().getMethod(this.methodName);
    }
    catch (NoSuchMethodException e)
    {
      decodeString(0, "", "", "", '\0').intern();
      decodeString(0, "", "", "", '\u7c4b').intern();
      decodeString(0, "", "", "", '\0').intern();
      decodeString(0, "", "", "", '\u546b').intern();
      method = null;
    }
    // The method is null after a failed lookup, so nothing is invoked.
    if (method != null)
    {
      try
      {
        // Any exception from the call, including an InvocationTargetException wrapping one thrown
        // by the view method, is printed and not passed on.
        method.invoke(target);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return;
      }
    }
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Field order after the type int must match the Parcel constructor.
    parcel.writeInt(this.type);
    parcel.writeInt(this.viewId);
    parcel.writeString(this.methodName);
  }
}
