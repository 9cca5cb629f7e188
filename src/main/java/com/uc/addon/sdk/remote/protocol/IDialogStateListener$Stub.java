/*
 * Receiving side of the dialog-state callback, and the factory that turns an IBinder into an
 * IDialogStateListener. The constructor attaches this object under a descriptor produced by
 * decryptString. asInterface returns that local object when it is found and otherwise a proxy.
 * onTransact unpacks two ints for code 1 and passes them to the subclass's
 * onDialogStateChangedRemote.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IDialogStateListener$Stub
  extends Binder
  implements IDialogStateListener
{
  /**
   * Only the low 16 bits of this key affect the output, because each result is cast to char.
   */
  private static long xorKey = -6891617699768731448L;
  
  public IDialogStateListener$Stub()
  {
    String descriptor = decryptString("").intern();
    attachInterface(this, descriptor);
  }
  
  public static IDialogStateListener asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    String descriptor = decryptString("").intern();
    IInterface localInterface = binder.queryLocalInterface(descriptor);
    if ((localInterface != null) && (localInterface instanceof IDialogStateListener)) {
      return (IDialogStateListener)localInterface;
    }
    return new IDialogStateListener$Stub$Proxy(binder);
  }
  
  private static String decryptString(String encoded)
  {
    char[] source = encoded != null ? encoded.toCharArray() : null;
    // The first character seeds the position-dependent key
    char seed = source[0];
    char[] decoded = new char[source.length - 1];
    for (int i = 1; i < source.length; i++)
    {
      // Multiplication binds tighter than XOR, so character i becomes source[i] ^ (i * seed) ^
      // xorKey. For example, with seed 2 and source[1] equal to 5, the first two terms give 5 ^ 2
      // = 7 before the key is applied.
      decoded[i - 1] = (char)(source[i] ^ i * seed ^ xorKey);
    }
    return new String(decoded);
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
      data.enforceInterface(decryptString("").intern());
      // The ints are read in the order the proxy wrote them; swapping these reads would exchange
      // the two arguments.
      int firstValue = data.readInt();
      int secondValue = data.readInt();
      onDialogStateChangedRemote(firstValue, secondValue);
      reply.writeNoException();
      break;
    // Interface descriptor query
    case INTERFACE_TRANSACTION:
      // Answers a descriptor query with the same string passed to attachInterface.
      reply.writeString(decryptString("").intern());
      break;
    default:
      handled = super.onTransact(code, data, reply, flags);
    }
    return handled;
  }
}
