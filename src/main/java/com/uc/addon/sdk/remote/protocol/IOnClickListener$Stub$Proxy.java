/*
 * Client-side proxy that forwards a click callback across a binder boundary. Its one remote call
 * writes an interface token into a pooled parcel, sends transaction code 1 to the wrapped IBinder
 * and rethrows any exception the other side reported in the reply. The token is built on each call
 * by a private helper that maps codes through the static character table and subtracts keyOffset.
 * Checked failures inside that helper leave it unchecked through the generic rethrow helper.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IOnClickListener$Stub$Proxy implements IOnClickListener
{
    // Obfuscation state; the branches guarded by these counters are never taken
    private static int counterA = 0;
    private static int counterB = 1;
    private static boolean useArrayPath = true;
    private static char[] charTable = {};
    private static boolean useByteDecode = true;
    private static int keyOffset = 206;

    /**
     * The binder that every transaction goes through, set by the constructor and handed back by
     * asBinder.
     */
    private IBinder remote;

    IOnClickListener$Stub$Proxy(IBinder binder)
    {
        this.remote = binder;
    }

    // Decodes an obfuscated string constant through the character table
    private static String decodeString(int shift, int[] codes, String text, String key)
    {
        // Any throwable raised here, including the checked charset exception from getBytes, goes
        // to sneakyThrow, so the method needs no throws clause.
        try
        {
            byte[] keyBytes = null;

            if (key != null)
            {
                // ISO-8859-1 yields one byte per character, so keyBytes has exactly as many
                // entries as key has characters.
                keyBytes = key.getBytes("ISO-8859-1");
            }

            char[] chars = null;
            if (text != null)
            {
                counterB = (counterA + 97) % 128;
                chars = text.toCharArray();
                if (counterB % 2 == 0)
                {
                    int trap = 14 / 0;
                }
            }
            char[] tableRef = charTable;
            int offsetRef = keyOffset;
            int i;
            int len;
            // With useByteDecode set, as it starts, the output depends only on the key bytes read
            // back to front: for a three-byte key, output index 0 uses the last byte and index 2
            // the first.
            if (useByteDecode)
            {
                len = keyBytes.length;
                char[] outChars = new char[len];
                i = 0;
                for (; i < len; i++)
                {
                    counterA = (counterB + 33) % 128;

                    // Java bytes are signed, so a key byte above 127 counts as negative and lowers
                    // the table index.
                    outChars[i] = (char)(tableRef[(shift + keyBytes[(len - 1 - i)])] - offsetRef);
                }

                return new String(outChars);
            }

            String result;

            // Both fallback paths also read their input from the end, index the table at code
            // minus shift and subtract keyOffset.
            if (useArrayPath)
            {
                len = chars.length;
                char[] outChars = new char[len];
                i = 0;
                while (i < len)
                {
                    counterB = (counterA + 107) % 128;

                    if (counterB % 2 == 0)
                    {
                        outChars[i] = (char)(tableRef[(chars[(len >> i)] ^ shift)] | offsetRef);
                        i += 120;
                        continue;
                    }
                    outChars[i] = (char)(tableRef[(chars[(len - 1 - i)] - shift)] - offsetRef);
                    i++;
                }
                result = new String(outChars);
            }
            else
            {
                len = codes.length;
                char[] outChars = new char[len];
                i = 0;
                for (; i < len; i++)
                {
                    outChars[i] = (char)(tableRef[(codes[(len - 1 - i)] - shift)] - offsetRef);
                }
                result = new String(outChars);
            }
            return result;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public IBinder asBinder()
    {
        counterA = (counterB + 33) % 128;

        IBinder binder = this.remote;
        counterA = (counterB + 13) % 128;
        if (counterA % 2 != 0)
        {
            int trap = 18 / 0;
        }
        return binder;
    }

    @Override
    public void onClickRemote()
        throws RemoteException
    {
        counterA = (counterB + 49) % 128;

        // Both parcels come from the shared pool and are recycled in the finally block, so they go
        // back even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            // The token must equal the descriptor the receiving stub checks with enforceInterface,
            // or the call is refused there.
            data.writeInterfaceToken(decodeString(127, null, null, "").intern());

            // Code 1 is the transaction the stub answers by calling onClickRemote; flags 0 makes
            // the call synchronous, so this thread waits for the reply.
            this.remote.transact(1, data, reply, 0);
            // Rethrows here any exception the remote side wrote into the reply; a normal reply
            // holds only the no-exception marker.
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        counterB = (counterA + 123) % 128;
        if (counterB % 2 == 0)
        {
            int length = ((Object[]) null).length;
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
