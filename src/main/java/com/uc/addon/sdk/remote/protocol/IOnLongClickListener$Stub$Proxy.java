/*
 * Client-side proxy for the long-click callback, shaped like the click proxy. onLongClickRemote
 * writes an interface token, sends transaction 1 to the wrapped binder and rethrows any reported
 * remote exception. The token comes from a private helper that chains characters: each new one is
 * the previous one plus a delta read backwards from the static byte table, or from the short table
 * when that is null.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IOnLongClickListener$Stub$Proxy implements IOnLongClickListener
{
    // Obfuscation state; the branches guarded by these counters are never taken
    private static int counterA = 0;
    private static int counterB = 1;
    private static int baseIndex = -1566046866;
    private static byte[] byteTable = {};
    private static int offsetKey = 56;
    private static short[] shortTable;
    private static int charBase = 997960296;

    private IBinder remote;

  IOnLongClickListener$Stub$Proxy(IBinder binder)
  {
    this.remote = binder;
  }

  // Decodes an obfuscated string constant as a chain of character deltas
  private static String decodeString(byte xorKey, int position, int charOffset, int length, short dataKey)
  {
    // length is first biased by offsetKey; only a biased value of -1 makes the real length come
    // from the table at baseIndex + position, and a length of zero or less yields an empty string.
    StringBuilder sb = new StringBuilder();
    length += offsetKey;
    boolean lengthFromTable;

    if (length == -1)
    {
      counterB = (counterA + 75) % 128;
      lengthFromTable = true;
    }
    else
    {
      counterA = (counterB + 57) % 128;
      if (counterA % 2 != 0)
      {
        int trap = 38 / 0;
      }
      lengthFromTable = false;
    }
    if (lengthFromTable)
    {
      if (byteTable != null) {
        length = (byte)(byteTable[(baseIndex + position)] + offsetKey);
      } else {
        length = (short)(shortTable[(baseIndex + position)] + offsetKey);
      }
    }
    if (length > 0)
    {
      counterA = (counterB + 73) % 128;

      if (lengthFromTable)
      {
        counterB = (counterA + 33) % 128;
      }
      // Moves position to the last delta entry; when the length came from the table, the extra 1
      // skips that entry, so a length of 4 stored at index p reads deltas at p+3, p+2 and p+1.
      position += length - 2 + baseIndex + (lengthFromTable ? 1 : 0);
      // The first character is the sum cast to char, keeping only the low 16 bits.
      char currentChar = (char)(charBase + charOffset);
      sb.append(currentChar);
      int i = 1;
      while (i < length)
      {
          if (byteTable != null)
          {
            // Each delta is narrowed to byte before the XOR, so it wraps: an entry of 100 with
            // dataKey 100 becomes -56.
            currentChar = (char)(((byte)(byteTable[position] + dataKey) ^ xorKey) + currentChar);
            position--;
          }
          else
          {
            currentChar = (char)(((short)(shortTable[(position--)] + dataKey) ^ xorKey) + currentChar);
          }
        sb.append(currentChar);
        i++;
      }
    }
    return sb.toString();
  }

    @Override
    public IBinder asBinder()
    {
        counterB = (counterA + 103) % 128;

        IBinder binder;

        if (counterB % 2 == 0)
        {
            binder = this.remote;
            int length = ((Object[]) null).length;
        }
        else
        {
            binder = this.remote;
        }
        return binder;
    }

    @Override
    public void onLongClickRemote()
        throws RemoteException
    {
        counterA = (counterB + 71) % 128;

        // Parcels are pooled and recycled in finally, even when the call fails.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            // The token must match the descriptor the long-click stub enforces.
            data.writeInterfaceToken(decodeString((byte)0, 1566046866, -997960197, -3, (short)-47).intern());
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        counterB = (counterA + 73) % 128;
        if (counterB % 2 == 0)
        {
            ((IOnLongClickListener$Stub$Proxy) null).superHashCode();
        }
    }

    private int superHashCode()
    {
        return super.hashCode();
    }
}
