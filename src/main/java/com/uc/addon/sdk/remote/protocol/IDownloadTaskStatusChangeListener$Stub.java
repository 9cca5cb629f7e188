/*
 * Receives download status change calls on the listener's side of a Binder connection. The
 * constructor registers the object under a decoded descriptor. `asInterface` then returns the
 * object directly within the same process, or wraps a foreign binder in the Proxy. `onTransact`
 * answers descriptor queries and unpacks transaction code 1 in the order the Proxy writes it. It
 * then calls the abstract `onStatusChangeRemote` and writes back a no-exception reply. All other
 * codes go to `Binder`.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.guardsquare.dexguard.p;

public abstract class IDownloadTaskStatusChangeListener$Stub
  extends Binder
  implements IDownloadTaskStatusChangeListener
{
  // Counters that drive the obfuscator's opaque branch conditions
  private static int flowCounter = 0;
  private static int flowToggle = 1;
  /**
   * The four key chars are passed to `p.b` in the order first, second, third, fourth, which
   * differs from their declaration order.
   */
  private static char keyFirst = '\u2415';
  private static char keySecond = '\uc958';
  private static char keyFourth = '\u2428';
  private static char keyThird = '\u78a5';
  
  public IDownloadTaskStatusChangeListener$Stub()
  {
    // Registering the descriptor here is what lets `queryLocalInterface` in `asInterface` find
    // this object in-process.
    attachInterface(this, decode("").intern());
  }
  
  // Decodes an encrypted string constant pairwise; the first decoded char holds the length
  private static String decode(String encoded)
  {
    int step = flowToggle + 39;
    flowCounter = step % 128;
    Object source;
    if (step % 2 != 0)
    {
      int trap = 41 / 0;
      switch (encoded != null ? 35 : 93)
      {
      case 93: 
        source = encoded;
        break;
      default: 
        source = encoded.toCharArray();
        break;
      }
    }
    else
    {
      switch (encoded != null ? 77 : 87)
      {
      case 77: 
        source = encoded.toCharArray();
        break;
      default: 
        source = encoded;
        break;
      }
    }
    char[] chars = (char[]) source;
    char[] decoded = new char[chars.length];
    char[] pair = new char[2];
    int nextStep = flowToggle + 123;
    flowCounter = nextStep % 128;
    int index;
    if (nextStep % 2 != 0)
    {
      ((IDownloadTaskStatusChangeListener$Stub) null).superHashCode();
      index = 0;
    }
    else
    {
      index = 0;
    }
    // Characters are transformed two at a time by `p.b` with the four key chars, and each pair is
    // stored back at the same positions.
    for (; index < chars.length; index += 2)
    {
      int loopStep = flowCounter + 21;
      flowToggle = loopStep % 128;
      if (loopStep % 2 == 0) {}
      pair[0] = chars[index];
      pair[1] = chars[index + 1];
      p.b(pair, keyFirst, keySecond, keyThird, keyFourth);
      decoded[index] = pair[0];
      decoded[index + 1] = pair[1];
    }
    // The first decoded char is the string length. For example, if it decodes to 5, the result is
    // the five chars at indexes 1 to 5.
    char length = decoded[0];
    return new String(decoded, 1, length);
  }
  
  public static IDownloadTaskStatusChangeListener asInterface(IBinder binder)
  {
    IDownloadTaskStatusChangeListener listener;
    // A null binder yields a null listener.
    switch (binder == null ? 1 : 0)
    {
    case 0: 
      {
        IInterface localInterface = binder.queryLocalInterface(decode("").intern());
        if (localInterface != null)
        {
          // A local interface of the right type is returned as-is, so same-process calls skip
          // parceling.
          switch (localInterface instanceof IDownloadTaskStatusChangeListener ? 75 : 96)
          {
          case 96: 
            break;
          default: 
            {
              listener = (IDownloadTaskStatusChangeListener) localInterface;
              int step = flowToggle + 1;
              flowCounter = step % 128;
              if (step % 2 != 0) {}
              return listener;
            }
          }
        }
        // A binder from another process, or one whose local interface has another type, is wrapped
        // in a Proxy.
        listener = new IDownloadTaskStatusChangeListener$Stub$Proxy(binder);
        break;
      }
    default: 
      {
        int step = flowCounter + 123;
        flowToggle = step % 128;
        if (step % 2 == 0) {}
        listener = null;
        break;
      }
    }
    return listener;
  }
  
  @Override
  public IBinder asBinder()
  {
    int step = flowToggle + 73;
    flowCounter = step % 128;
    switch (step % 2 != 0 ? 82 : 74)
    {
    case 82: 
      {
        int length = ((Object[]) null).length;
        break;
      }
    default: 
      break;
    }
    int nextStep = flowCounter + 77;
    flowToggle = nextStep % 128;
    if (nextStep % 2 == 0) {}
    // The stub is itself the Binder, so it returns itself.
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Stays null when the sender wrote presence flag 0.
    Bundle bundle = null;
    int step = flowToggle + 7;
    flowCounter = step % 128;
    handleStatusChange:
    {
      if (step % 2 != 0)
      {
        int trap = 42 / 0;
        switch (code)
        {
        case 1: 
          break handleStatusChange;
        case INTERFACE_TRANSACTION: 
          reply.writeString(decode("").intern());
          return true;
        default: 
          break;
        }
      }
      else
      {
        switch (code)
        {
        // Code 1 is the status change call. `INTERFACE_TRANSACTION` is answered with the
        // descriptor.
        case 1: 
          break handleStatusChange;
        case INTERFACE_TRANSACTION: 
          reply.writeString(decode("").intern());
          return true;
        default: 
          break;
        }
      }
      // Codes that are not handled here are delegated to `Binder.onTransact`.
      boolean handled = super.onTransact(code, data, reply, flags);
      int superStep = flowCounter + 39;
      flowToggle = superStep % 128;
      switch (superStep % 2 == 0 ? 13 : 44)
      {
      case 44: 
        return handled;
      default: 
        {
          int length = ((Object[]) null).length;
          return handled;
        }
      }
    }
    // Checks the interface token that the Proxy wrote first, rejecting a Parcel meant for another
    // interface.
    data.enforceInterface(decode("").intern());
    int status = data.readInt();
    // A nonzero flag means a Bundle follows the status and is read with `Bundle.CREATOR`.
    switch (data.readInt() != 0 ? 24 : 82)
    {
    case 24: 
      bundle = Bundle.CREATOR.createFromParcel(data);
      break;
    default: 
      {
        int readStep = flowToggle + 71;
        flowCounter = readStep % 128;
        if (readStep % 2 != 0) {}
        break;
      }
    }
    onStatusChangeRemote(status, bundle);
    // Writing no exception lets the Proxy's `readException` return normally.
    reply.writeNoException();
    return true;
  }
  
  private int superHashCode()
  {
    return super.hashCode();
  }
}
