/*
 * Receives IAddon calls on the implementing side. The constructor registers the object under a
 * descriptor string, and asInterface gives callers either that local object or a Proxy wrapped
 * around a foreign binder. onTransact reads each incoming Parcel in the order the Proxy wrote it
 * and dispatches to the abstract IAddon methods that a subclass implements.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAddon$Stub
  extends Binder
  implements IAddon
{
  private static int cursorA = 0;
  private static int cursorB = 1;
  /**
   * Subtracted from every char in decodeString.
   */
  private static int charShift = 127;
  
  public IAddon$Stub()
  {
    // Registers this object under the descriptor so that queryLocalInterface with the same string
    // returns it within the same process.
    attachInterface(this, decodeString(2, "", false, 223, 39).intern());
  }
  
  public static IAddon asInterface(IBinder binder)
  {
    IAddon addon;
    if (binder != null)
    {
      // A local IAddon means the caller and the implementation share a process, so it is returned
      // directly and no parceling happens.
      IInterface localInterface = binder.queryLocalInterface(decodeString(2, "", false, 223, 39).intern());
      if ((localInterface != null) && (localInterface instanceof IAddon))
      {
        int m = (cursorB + 21) % 128;
        cursorA = m;
        if (m % 2 != 0) {}
        addon = (IAddon)localInterface;
        return addon;
      }
      // Otherwise calls are forwarded through a Proxy over the binder.
      addon = new IAddon$Stub$Proxy(binder);
    }
    else
    {
      int i1 = (cursorA + 47) % 128;
      cursorB = i1;
      if (i1 % 2 == 0) {}
      // A null binder gives a null IAddon.
      addon = null;
    }
    return addon;
  }
  
  // Decodes an obfuscated string constant: shifts each char, rotates and optionally reverses.
  private static String decodeString(int rotation, String encoded, boolean reverse, int offset, int length)
  {
    int i = (cursorB + 43) % 128;
    cursorA = i;
    if (i % 2 != 0) {
      int trap = ((Object[]) null).length;
    }
    char[] chars = encoded != null ? encoded.toCharArray() : null;
    char[] decoded = new char[length];
    // Each output char is the input char plus offset minus charShift; for example, offset 223 with
    // charShift 127 raises each char by 96.
    for (int k = 0; k < length; k++)
    {
      decoded[k] = (char)(chars[k] + offset);
      decoded[k] -= charShift;
    }
    // Rotates left by rotation places; for length 5 and rotation 2, "abcde" becomes "cdeab".
    if (rotation > 0)
    {
      char[] copy = new char[length];
      System.arraycopy(decoded, 0, copy, 0, length);
      System.arraycopy(copy, 0, decoded, length - rotation, rotation);
      System.arraycopy(copy, rotation, decoded, 0, length - rotation);
    }
    char[] result;
    // When reverse is set, the rotated chars are copied into a new array back to front.
    if (reverse)
    {
      result = new char[length];
      for (int k = 0; k < length; k++)
      {
        int j = (cursorB + 15) % 128;
        cursorA = j;
        if (j % 2 != 0) {}
        result[k] = decoded[length - k - 1];
      }
    }
    else
    {
      result = decoded;
    }
    return new String(result);
  }
  
  @Override
  public IBinder asBinder()
  {
    int i = (cursorB + 109) % 128;
    cursorA = i;
    if (i % 2 != 0) {}
    int j = (cursorB + 81) % 128;
    cursorA = j;
    if (j % 2 != 0) {}
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled;
    // Codes 1 to 3 mirror the Proxy; each case first calls enforceInterface, which throws if the
    // caller wrote a different interface token.
    switch (code)
    {
    case 1: 
    {
      data.enforceInterface(decodeString(2, "", false, 223, 39).intern());
      // The binder written by the Proxy is turned back into an IApp before the call.
      onConnected(IApp$Stub.asInterface(data.readStrongBinder()));
      // Marks success in the reply, which the Proxy's readException then reads.
      reply.writeNoException();
      int j = (cursorB + 9) % 128;
      cursorA = j;
      if (j % 2 != 0) {}
      handled = true;
      break;
    }
    case 2: 
    {
      data.enforceInterface(decodeString(2, "", false, 223, 39).intern());
      onDisConnected();
      reply.writeNoException();
      int j = (cursorA + 25) % 128;
      cursorB = j;
      if (j % 2 == 0) {
        ((Object) null).hashCode();
      }
      handled = true;
      break;
    }
    case 3: 
    {
      data.enforceInterface(decodeString(2, "", false, 223, 39).intern());
      String action = data.readString();
      Bundle bundle;
      // A non-zero flag means a Bundle follows, matching the 1 or 0 the Proxy writes.
      if (data.readInt() != 0) {
        bundle = Bundle.CREATOR.createFromParcel(data);
      } else {
        bundle = null;
      }
      // The callback binder is read last, matching the Proxy's write order.
      request(action, bundle, IValueCallback$Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      int j = (cursorB + 103) % 128;
      cursorA = j;
      if (j % 2 != 0) {
        ((Object) null).hashCode();
      }
      handled = true;
      return handled;
    }
    case INTERFACE_TRANSACTION: 
    {
      // Answers the framework's descriptor query with the same string passed to attachInterface.
      reply.writeString(decodeString(2, "", false, 223, 39).intern());
      int j = (cursorA + 57) % 128;
      cursorB = j;
      if (j % 2 == 0) {
        int ignored = 46 / 0;
      }
      handled = true;
      break;
    }
    default: 
      // Unknown codes fall through to Binder.onTransact, whose result is returned as is.
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
