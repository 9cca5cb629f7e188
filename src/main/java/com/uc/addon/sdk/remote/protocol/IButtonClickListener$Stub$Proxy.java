/*
 * Client-side proxy that forwards a parameterless click callback to another process through the
 * IBinder it wraps. onClickRemote builds the interface token with decode from the four key
 * characters, sends transaction code 1 and waits for the reply, then surfaces any exception the
 * remote side reported.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.guardsquare.dexguard.p;

class IButtonClickListener$Stub$Proxy
  implements IButtonClickListener
{
  private static char firstKey = '\u9189';
  private static char secondKey = '\uf474';
  private static char thirdKey = '\uf4ab';
  private static char fourthKey = '\u213e';
  private IBinder remote;
  
  IButtonClickListener$Stub$Proxy(IBinder binder)
  {
    remote = binder;
  }
  
  /**
   * Takes the input two characters at a time, so it must be non-null and of even length; the first
   * output character then sets how many of the following characters are returned.
   */
  private static String decode(String encoded)
  {
    char[] source = encoded != null ? encoded.toCharArray() : null;
    char[] decoded = new char[source.length];
    char[] pair = new char[2];
    // Characters are deciphered two at a time
    for (int i = 0; i < source.length; i += 2)
    {
      pair[0] = source[i];
      pair[1] = source[i + 1];
      p.b(pair, firstKey, secondKey, thirdKey, fourthKey);
      decoded[i] = pair[0];
      decoded[i + 1] = pair[1];
    }
    // The first deciphered character holds the length of the text after it
    int length = decoded[0];
    return new String(decoded, 1, length);
  }
  
  @Override
  public IBinder asBinder()
  {
    return remote;
  }
  
  @Override
  public void onClickRemote()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(decode("").intern());
      // Code 1 must match the case handled in the stub's onTransact, and flags 0 makes the call
      // block until the reply arrives.
      remote.transact(1, data, reply, 0);
      // Rethrows an exception that the remote onTransact wrote into the reply; otherwise the call
      // returns normally.
      reply.readException();
      return;
    }
    finally
    {
      // The finally block returns both parcels to the pool even when transact or readException
      // throws.
      reply.recycle();
      data.recycle();
    }
  }
}
