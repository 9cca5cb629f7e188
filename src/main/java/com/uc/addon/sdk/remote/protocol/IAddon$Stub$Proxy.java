/*
 * Sends IAddon calls from a client to another process by packing each call's arguments into a
 * Parcel and passing it to the remote IBinder with transaction codes 1, 2 and 3. Each call writes
 * an interface token built by decodeString, then its arguments, then transacts synchronously.
 * readException rethrows any error the remote side reported, and both parcels are recycled in a
 * finally block. The key tables and cursor fields are static, so every proxy instance shares them.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IAddon$Stub$Proxy implements IAddon
{
  private static short[] shortKeyTable;
  private static int cursorA = 0;
  private static int cursorB = 1;
  private static int keyOffset = 342270761;
  private static byte[] byteKeyTable = {};
  private static int keyShift = 115;
  private static int charBase = 2033078020;
  /**
   * Binder of the remote addon; every transaction goes through it, and asBinder hands it back.
   */
  private IBinder remote;
  
  IAddon$Stub$Proxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  @Override
  public IBinder asBinder()
  {
    int i = (cursorA + 89) % 128;
    cursorB = i;
    IBinder binder = this.remote;
    if (i % 2 == 0) {
      int length = ((Object[]) null).length;
    }
    return binder;
  }
  
  @Override
  public void onConnected(IApp app)
    throws RemoteException
  {
    int i = (cursorA + 105) % 128;
    cursorB = i;
    // Both parcels are obtained before the try block so that the finally block can recycle them
    // whether transact or readException throws.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      if (i % 2 != 0) {
        data.writeInterfaceToken(decodeString((byte)47, -342270761, -2033077921, -116, (short)-104).intern());
      } else {
        data.writeInterfaceToken(decodeString((byte)84, -342270761, -2033077921, -116, (short)53).intern());
      }
      IBinder binder;
      // A null app is sent as a null binder rather than skipped, so the receiver always finds a
      // binder slot to read.
      if (app != null)
      {
        binder = app.asBinder();
        int j = (cursorA + 73) % 128;
        cursorB = j;
        if (j % 2 == 0) {
          int ignored = 56 / 0;
        }
      }
      else
      {
        binder = null;
      }
      data.writeStrongBinder(binder);
      // Code 1 must match the case in IAddon$Stub.onTransact; flags 0 makes the call wait until
      // the reply is filled.
      this.remote.transact(1, data, reply, 0);
      // Rethrows an exception that the remote side wrote into the reply instead of returning
      // normally.
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public void onDisConnected()
    throws RemoteException
  {
    int i = (cursorB + 115) % 128;
    cursorA = i;
    if (i % 2 != 0) {}
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(decodeString((byte)47, -342270761, -2033077921, -116, (short)-104).intern());
      // Transaction code 2 carries only the interface token and no arguments.
      this.remote.transact(2, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    int j = (cursorA + 83) % 128;
    cursorB = j;
    if (j % 2 == 0) {}
  }
  
  @Override
  public void request(String action, Bundle bundle, IValueCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(decodeString((byte)47, -342270761, -2033077921, -116, (short)-104).intern());
      // The write order (action, presence flag, bundle, callback binder) must match the reads in
      // onTransact case 3.
      data.writeString(action);
      // Writes 1 and then the bundle, or 0 alone, so the reader knows whether a Bundle follows.
      if (bundle != null)
      {
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      IBinder binder;
      if (callback != null)
      {
        int j = (cursorB + 115) % 128;
        cursorA = j;
        binder = callback.asBinder();
        if (j % 2 != 0) {
          ((Object) null).hashCode();
        }
      }
      else
      {
        int i = (cursorA + 1) % 128;
        cursorB = i;
        binder = null;
      }
      data.writeStrongBinder(binder);
      this.remote.transact(3, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  // Decodes an obfuscated string constant from the key tables.
  private static String decodeString(byte key, int keyPos, int keyBase, int lengthOffset, short shift)
  {
    StringBuilder sb = new StringBuilder();
    // A keyLen of -1 means the length is read from a key table; for example, keyShift 115 plus
    // lengthOffset -116 gives -1, and every call in this class passes -116.
    int keyLen = keyShift + lengthOffset;
    boolean usingBytes = keyLen == -1;
    if (usingBytes)
    {
      int i = (cursorA + 69) % 128;
      cursorB = i;
      if (i % 2 == 0) {
        int length = ((Object[]) null).length;
      }
    }
    if (usingBytes)
    {
      int j = (cursorB + 83) % 128;
      cursorA = j;
      if (j % 2 != 0) {
        int length = ((Object[]) null).length;
      }
      // Reads from the byte table when it is non-null and from the short table otherwise; the
      // entry at keyOffset + keyPos plus keyShift becomes the length.
      switch (byteKeyTable != null ? 0 : 1)
      {
      case 1: 
        keyLen = (short)(shortKeyTable[(keyOffset + keyPos)] + keyShift);
        break;
      default: 
        keyLen = (byte)(byteKeyTable[(keyOffset + keyPos)] + keyShift);
        break;
      }
    }
    // A length of zero or less yields an empty string.
    if (keyLen > 0)
    {
      int n = (cursorA + 93) % 128;
      cursorB = n;
      if (n % 2 == 0) {}
      // m starts at index keyOffset + keyPos + keyLen - 2, plus extra, and the loop reads keyLen -
      // 1 entries downwards; for example, keyLen 4 reads three entries.
      int k = keyPos + keyLen - 2;
      int m = keyOffset + k;
      int extra;
      if (usingBytes)
      {
        int i1 = (cursorA + 81) % 128;
        cursorB = i1;
        extra = i1 % 2 == 0 ? 0 : 1;
      }
      else
      {
        extra = 0;
      }
      m = extra + m;
      // The first char comes from charBase + keyBase alone; each later char adds (entry + shift)
      // XOR key to the previous char, so every char depends on all the chars before it.
      char c = (char)(charBase + keyBase);
      sb.append(c);
      for (k = 1; k < keyLen; k++)
      {
        switch (byteKeyTable != null ? 0 : 1)
        {
        case 0: 
          c = (char)(((byte)(byteKeyTable[m] + shift) ^ key) + c);
          m = m - 1;
          break;
        default: 
          c = (char)(((short)(shortKeyTable[m] + shift) ^ key) + c);
          m = m - 1;
          break;
        }
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
