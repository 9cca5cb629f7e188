/*
 * Receiving-side base for the long-click callback, built like the click stub. The constructor
 * registers a descriptor, and asInterface returns a same-process object or a new proxy. onTransact
 * checks the token on code 1 before calling the subclass's onLongClickRemote. The descriptor is
 * rebuilt on each use: every char is shifted by offset minus subtractKey, the text is rotated left
 * by rotate places and, when asked, reversed.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IOnLongClickListener$Stub extends Binder
    implements IOnLongClickListener
{
    // Obfuscation state; the branches guarded by these counters are never taken
    private static int counterA = 0;
    private static int counterB = 1;
    private static int subtractKey = 60;

    public IOnLongClickListener$Stub()
    {
        attachInterface(this, decodeText(48, "", true, 157, 53).intern());
    }

    public static IOnLongClickListener asInterface(IBinder binder)
    {
        counterB = (counterA + 11) % 128;

        // A null binder yields null rather than a proxy.
        if (binder == null) {
            return null;
        }

        IInterface localInterface = binder.queryLocalInterface(decodeText(48, "", true, 157, 53).intern());

        // A local object is returned only if it implements the interface; otherwise the binder is
        // wrapped in a proxy.
        if ((localInterface != null) && ((localInterface instanceof IOnLongClickListener))) {
          return (IOnLongClickListener)localInterface;
        }

        IOnLongClickListener proxy = new IOnLongClickListener$Stub$Proxy(binder);
        counterA = (counterB + 9) % 128;
        if (counterA % 2 != 0) {
            ((IOnLongClickListener$Stub) null).superHashCode();
        }
        return proxy;
    }

    // Decodes an obfuscated string constant by shifting, rotating and optionally reversing it
    private static String decodeText(int rotate, String text, boolean doReverse, int offset, int length)
    {
        char[] chars = null;
        if (text != null) {
          counterB = (counterA + 99) % 128;
          chars = text.toCharArray();
          if (counterB % 2 == 0) {
            ((IOnLongClickListener$Stub) null).superHashCode();
          }
        }
        // Each of the first length characters of text is read, so text must hold at least that
        // many.
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
          // The net shift is offset minus subtractKey, so 157 and 60 add 97; the char cast wraps
          // results past 0xFFFF.
          result[i] = (char)(chars[i] + offset);
          result[i] = (char)(result[i] - subtractKey);
          i++;
        }
        // Moves the first rotate chars to the end: "abcde" with rotate 2 becomes "cdeab". rotate
        // must not exceed length, or arraycopy gets a negative count and throws.
        if (rotate > 0) {
          counterA = (counterB + 33) % 128;

          char[] temp = new char[length];
          System.arraycopy(result, 0, temp, 0, length);
          System.arraycopy(temp, 0, result, length - rotate, rotate);
          System.arraycopy(temp, rotate, result, 0, length - rotate);
        }
        // Reversal comes after the rotation, so "cdeab" becomes "baedc".
        if (doReverse) {
            char[] reversed = new char[length];
            int j = 0;
            for (; j < length; j++) {
              reversed[j] = result[(length - j - 1)];
              counterA = (counterB + 99) % 128;
            }
            result = reversed;
        }
        return new String(result);
    }

    @Override
    public IBinder asBinder()
    {
        counterA = (counterB + 1) % 128;

        counterB = (counterA + 19) % 128;

        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        // Code 1 is the last case and needs no break; it falls out of the switch to the final
        // return true.
        switch (code)
        {
        default:
        {
            boolean handled = super.onTransact(code, data, reply, flags);
            counterB = (counterA + 77) % 128;
            if (counterB % 2 == 0) {
                ((IOnLongClickListener$Stub) null).superHashCode();
            }
            return handled;
        }
        case INTERFACE_TRANSACTION:
            // Answers a descriptor query from the framework with the same string the constructor
            // registered.
            reply.writeString(decodeText(48, "", true, 157, 53).intern());
            counterB = (counterA + 71) % 128;
            if (counterB % 2 == 0) {
                ((IOnLongClickListener$Stub) null).superHashCode();
            }
            return true;
        case 1:
            // A token mismatch throws SecurityException here, before onLongClickRemote can run or
            // the no-exception marker is written.
            data.enforceInterface(decodeText(48, "", true, 157, 53).intern());
            onLongClickRemote();
            reply.writeNoException();
        }

        return true;
    }

    private int superHashCode()
    {
        return super.hashCode();
    }
}
