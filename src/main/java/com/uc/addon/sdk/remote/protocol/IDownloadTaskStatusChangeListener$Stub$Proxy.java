/*
 * Sends download status changes from a client to a remote listener object through its IBinder.
 * `onStatusChangeRemote` writes the interface token, the status int, a presence flag and, if
 * present, the Bundle into a Parcel. It then makes a synchronous transaction with code 1 and
 * rethrows any exception carried back in the reply. Both Parcels are recycled whether the call
 * succeeds or fails. Any throwable is passed on unchanged through `sneakyThrow`.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.guardsquare.dexguard.r;

class IDownloadTaskStatusChangeListener$Stub$Proxy
  implements IDownloadTaskStatusChangeListener
{
  // Counters that drive the obfuscator's opaque branch conditions
  private static int flowCounter = 0;
  private static int flowToggle = 1;
  /**
   * Used both as the key for `r.c` and as the multiplier in the per-character XOR of `decode`.
   */
  private static long decodeKey = -2164109761242544035L;
  /**
   * Target of every transaction; it is set once by the constructor and also returned from
   * `asBinder`.
   */
  private IBinder remote;
  
  IDownloadTaskStatusChangeListener$Stub$Proxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  // Decodes an encrypted string constant; the first four chars of the result are a key prefix
  private static String decode(String encoded)
  {
    Object source;
    switch (encoded != null ? 96 : 34)
    {
    case 34: 
      source = encoded;
      break;
    default: 
      {
        source = encoded.toCharArray();
        int step = flowCounter + 87;
        flowToggle = step % 128;
        if (step % 2 == 0)
        {
          int length = ((Object[]) null).length;
        }
        break;
      }
    }
    char[] chars = (char[]) source;
    // The four characters before index 4 are a key prefix; they are mixed into the later
    // characters but never returned.
    char[] decoded = r.c(decodeKey, chars);
    int index = 4;
    while (true)
    {
      switch (index < decoded.length ? 61 : 84)
      {
      case 61: 
        {
          int step = flowToggle + 53;
          flowCounter = step % 128;
          if (step % 2 != 0) {}
          int offset = index - 4;
          // Each character from index 4 on is XORed with one of the four prefix chars and with its
          // position times `decodeKey`, keeping the low 16 bits. At index 6 this uses `decoded[2]`
          // and `2 * decodeKey`.
          decoded[index] = (char) (decoded[index] ^ decoded[index % 4] ^ offset * decodeKey);
          index++;
          continue;
        }
      default: 
        // The returned string is the decoded text without its prefix, so its length is
        // `decoded.length - 4`.
        return new String(decoded, 4, decoded.length - 4);
      }
    }
  }
  
  @Override
  public IBinder asBinder()
  {
    int step = flowToggle + 105;
    flowCounter = step % 128;
    IBinder binder;
    switch (step % 2 != 0 ? 0 : 1)
    {
    case 0: 
      {
        binder = this.remote;
        int length = ((Object[]) null).length;
        break;
      }
    default: 
      binder = this.remote;
      break;
    }
    return binder;
  }
  
  @Override
  public void onStatusChangeRemote(int status, Bundle bundle)
    throws RemoteException
  {
    try
    {
      // Switch value meaning a Bundle is present; it sends control to the `hasBundle` exit.
      int present = 1;
      int step = flowCounter + 47;
      flowToggle = step % 128;
      Parcel data;
      Parcel reply;
      Throwable failure;
      failed:
      {
        bundleWritten:
        {
          hasBundle:
          {
            switch (step % 2 == 0 ? 1 : 0)
            {
            case 0: 
              data = Parcel.obtain();
              reply = Parcel.obtain();
              try
              {
                data.writeInterfaceToken(decode("").intern());
                // The interface token must come first and the status second, matching the order
                // `Stub.onTransact` reads them.
                data.writeInt(status);
                // A non-null Bundle leaves the `hasBundle` block to write flag 1 and its contents.
                // A null Bundle falls through to write flag 0 instead.
                if (bundle != null) {
                  break hasBundle;
                }
                break;
              }
              catch (Throwable caught)
              {
                failure = caught;
                break failed;
              }
            default: 
              data = Parcel.obtain();
              reply = Parcel.obtain();
              try
              {
                data.writeInterfaceToken(decode("").intern());
                data.writeInt(status);
                int length = ((Object[]) null).length;
                switch (bundle == null ? 0 : present)
                {
                case 1: 
                  break hasBundle;
                default: 
                  break;
                }
                break;
              }
              catch (Throwable caught)
              {
                failure = caught;
                break failed;
              }
            }
            try
            {
              // Flag 0 tells the receiver that no Bundle follows, so it passes null on.
              data.writeInt(0);
              break bundleWritten;
            }
            catch (Throwable caught)
            {
              failure = caught;
              break failed;
            }
          }
          int bundleStep = flowToggle + 45;
          flowCounter = bundleStep % 128;
          if (bundleStep % 2 != 0) {}
          try
          {
            // Flag 1 must come before the Bundle contents, because the receiver reads the flag to
            // decide whether to unparcel.
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          catch (Throwable caught)
          {
            failure = caught;
            break failed;
          }
        }
        try
        {
          // Flags 0 make this a blocking two-way call. `readException` then rethrows an exception
          // that the remote side wrote into the reply.
          remote.transact(1, data, reply, 0);
          reply.readException();
        }
        catch (Throwable caught)
        {
          failure = caught;
          break failed;
        }
        reply.recycle();
        data.recycle();
        return;
      }
      // The failure path also recycles both Parcels before rethrowing, so no Parcel is leaked.
      reply.recycle();
      data.recycle();
      throw failure;
    }
    catch (Throwable thrown)
    {
      // `sneakyThrow` never returns; its return type only lets it be used in a `throw` statement.
      throw sneakyThrow(thrown);
    }
  }
  
  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    // The cast to the type variable is unchecked and erased, so the original throwable propagates
    // unchanged.
    throw (T) thrown;
  }
}
