/*
 * Receiving side of the click callback, and the factory that turns an IBinder into an
 * IButtonClickListener. The constructor registers this object under a descriptor that decode
 * rebuilds on each use. asInterface returns the local object when the binder lives in the same
 * process and otherwise wraps it in the proxy. onTransact checks the token on code 1 and calls the
 * subclass's onClickRemote.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.guardsquare.dexguard.p;

public abstract class IButtonClickListener$Stub
  extends Binder
  implements IButtonClickListener
{
  private static char firstKey = '\u6c8f';
  private static char secondKey = '\u4683';
  private static char thirdKey = '\ub259';
  private static char fourthKey = '\u948e';
  
  public IButtonClickListener$Stub()
  {
    // Registering the descriptor lets queryLocalInterface in asInterface find this object again
    // without a proxy.
    String descriptor = decode("").intern();
    attachInterface(this, descriptor);
  }
  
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
  
  /**
   * A null binder gives null. A binder from this process gives the object itself. A binder from
   * another process gets a new proxy on every call.
   */
  public static IButtonClickListener asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    String descriptor = decode("").intern();
    IInterface localInterface = binder.queryLocalInterface(descriptor);
    if ((localInterface != null) && (localInterface instanceof IButtonClickListener)) {
      return (IButtonClickListener)localInterface;
    }
    return new IButtonClickListener$Stub$Proxy(binder);
  }
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled = true;
    switch (code)
    {
    case 1:
      // Throws SecurityException when the caller's token differs, so onClickRemote runs only for
      // matching callers.
      data.enforceInterface(decode("").intern());
      onClickRemote();
      // Marks the reply as having no exception, which is what the proxy's readException expects to
      // find first.
      reply.writeNoException();
      break;
    // Interface descriptor query
    case INTERFACE_TRANSACTION:
      // Answers a descriptor query with the same string used in attachInterface.
      reply.writeString(decode("").intern());
      break;
    default:
      // Any other code goes to Binder's default handling, and its result becomes the return value.
      handled = super.onTransact(code, data, reply, flags);
    }
    return handled;
  }
}
