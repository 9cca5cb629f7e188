/*
 * Receiving-side base for the click callback: a subclass implements onClickRemote, and the binder
 * runtime delivers incoming calls to onTransact. The constructor registers this object under a
 * descriptor string. Given a binder from the same process, asInterface can then return the local
 * object, and otherwise wraps the binder in the proxy. The descriptor is rebuilt on each use from
 * packed ints, and the same string is checked on every incoming call.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.guardsquare.dexguard.n;

public abstract class IOnClickListener$Stub extends Binder
    implements IOnClickListener
{
    // Obfuscation state; the branches guarded by these counters are never taken
    private static int counterA = 0;
    private static int counterB = 1;
    private static int[] keyTable = {};

    public IOnClickListener$Stub()
    {
        // attachInterface pairs this object with the descriptor, so a later queryLocalInterface
        // with the same string on this binder returns it.
        attachInterface(this, decodeName(new int[]{}, 49).intern());
    }

    public static IOnClickListener asInterface(IBinder binder)
    {
        // A null binder yields null rather than a proxy.
        if (binder == null)
        {
            counterA = (counterB + 99) % 128;

            counterA = (counterB + 43) % 128;
            if (counterA % 2 != 0)
            {
                ((IOnClickListener$Stub) null).superHashCode();
            }
            return null;
        }

        IInterface localInterface = binder.queryLocalInterface(decodeName(new int[]{}, 49).intern());

        if (localInterface != null)
        {
            counterA = (counterB + 85) % 128;

            // Only an object that already implements the interface is returned as is; any other
            // result falls through to a new proxy.
            if (localInterface instanceof IOnClickListener)
            {
                return (IOnClickListener)localInterface;
            }
        }

        return new IOnClickListener$Stub$Proxy(binder);
    }

    // Decodes an obfuscated string constant, two packed ints at a time
    private static String decodeName(int[] array, int length)
    {
        // Each step unpacks two ints into four 16-bit chars, passes them to n.c with a key copy
        // and copies them out, so array must have even length and length must not exceed twice
        // array.length.
        char[] chars = new char[4];
        char[] result = new char[array.length << 1];

        // Cloning means whatever n.c does to its key argument cannot change keyTable for later
        // calls.
        int[] keys = keyTable.clone();
        counterA = (counterB + 109) % 128;

        int i = 0;
        while (i < array.length)
        {
            counterA = (counterB + 43) % 128;

            // The high half of each int comes first and the char cast keeps the low 16 bits:
            // 0x00410042 gives 0x0041 then 0x0042.
            chars[0] = ((char)(array[i] >> 16));
            chars[1] = ((char)array[i]);
            chars[2] = ((char)(array[(i + 1)] >> 16));
            chars[3] = ((char)array[(i + 1)]);

            n.c(chars, keys, false);

            result[(i << 1)] = chars[0];
            result[((i << 1) + 1)] = chars[1];
            result[((i << 1) + 2)] = chars[2];
            result[((i << 1) + 3)] = chars[3];
            i += 2;
        }
        return new String(result, 0, length);
    }

    @Override
    public IBinder asBinder()
    {
        counterA = (counterB + 33) % 128;

        counterA = (counterB + 121) % 128;
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        counterA = (counterB + 97) % 128;

        // INTERFACE_TRANSACTION replies with the descriptor, code 1 runs the callback, and both
        // return true; any other code is left to Binder.onTransact.
        switch (code)
        {
            default:
            {
                boolean handled = super.onTransact(code, data, reply, flags);
                counterA = (counterB + 17) % 128;

                if (counterA % 2 != 0)
                {
                    int length = ((Object[]) null).length;
                }
                return handled;
            }
            case INTERFACE_TRANSACTION:
                reply.writeString(decodeName(new int[]{}, 49).intern());
                break;
            case 1:
                // enforceInterface throws SecurityException when the caller's token differs from
                // this descriptor, so onClickRemote never runs for a mismatched caller.
                data.enforceInterface(decodeName(new int[]{}, 49).intern());
                onClickRemote();
                // This is the marker the proxy's readException expects; it is written only if
                // onClickRemote returns normally.
                reply.writeNoException();
                break;
        }
        return true;
    }

    private int superHashCode()
    {
        return super.hashCode();
    }
}
