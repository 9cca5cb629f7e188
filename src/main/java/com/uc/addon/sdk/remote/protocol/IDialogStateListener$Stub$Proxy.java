/*
 * Client-side proxy for a dialog-state callback that carries two ints. onDialogStateChangedRemote
 * writes the descriptor produced by decryptString, then both ints in order, sends code 1 and waits
 * for the reply. Any exception written by the remote side is rethrown.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IDialogStateListener$Stub$Proxy
  implements IDialogStateListener
{
  private static int charOffset = 168;
  private IBinder remote;
  
  IDialogStateListener$Stub$Proxy(IBinder binder)
  {
    remote = binder;
  }
  
  /**
   * Adds shift minus charOffset to each of the first length characters, then rotates the result
   * left by rotation. For ABCDE with rotation 2, the copies put AB at index 3 and CDE at index 0,
   * giving CDEAB. The result is reversed if asked. The input needs at least length characters, and
   * rotation must not exceed length.
   */
  private static String decryptString(int rotation, String encoded, boolean reverse, int shift, int length)
  {
    char[] source = encoded != null ? encoded.toCharArray() : null;
    char[] shifted = new char[length];
    for (int i = 0; i < length; i++)
    {
      shifted[i] = (char)(source[i] + shift);
      shifted[i] -= charOffset;
    }
    // Rotate the characters left by the given amount
    if (rotation > 0)
    {
      char[] copy = new char[length];
      System.arraycopy(shifted, 0, copy, 0, length);
      System.arraycopy(copy, 0, shifted, length - rotation, rotation);
      System.arraycopy(copy, rotation, shifted, 0, length - rotation);
    }
    if (reverse)
    {
      char[] reversed = new char[length];
      for (int i = 0; i < length; i++) {
        reversed[i] = shifted[length - i - 1];
      }
      return new String(reversed);
    }
    return new String(shifted);
  }
  
  @Override
  public IBinder asBinder()
  {
    return remote;
  }
  
  @Override
  public void onDialogStateChangedRemote(int firstValue, int secondValue)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // The arguments are a left rotation by 30, no reversal, a shift of 266 (a net +98 after
      // subtracting charOffset) and 53 output characters.
      String descriptor = decryptString(30, "", false, 266, 53);
      data.writeInterfaceToken(descriptor.intern());
      // The stub reads the ints back in this same order, so the order of the two writes must not
      // change.
      data.writeInt(firstValue);
      data.writeInt(secondValue);
      remote.transact(1, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
