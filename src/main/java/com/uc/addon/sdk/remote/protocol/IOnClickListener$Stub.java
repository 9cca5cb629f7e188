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
        attachInterface(this, decodeName(new int[]{}, 49).intern());
    }

    public static IOnClickListener asInterface(IBinder paramIBinder)
    {
        if (paramIBinder == null)
        {
            counterA = (counterB + 99) % 128;

            counterA = (counterB + 43) % 128;
            if (counterA % 2 != 0)
            {
                ((IOnClickListener$Stub) null).superHashCode();
            }
            return null;
        }

        IInterface localIInterface = paramIBinder.queryLocalInterface(decodeName(new int[]{}, 49).intern());

        if (localIInterface != null)
        {
            counterA = (counterB + 85) % 128;

            if (localIInterface instanceof IOnClickListener)
            {
                return (IOnClickListener)localIInterface;
            }
        }

        return new IOnClickListener$Stub$Proxy(paramIBinder);
    }

    // Decodes an obfuscated string constant, two packed ints at a time
    private static String decodeName(int[] array, int length)
    {
        char[] chars = new char[4];
        char[] result = new char[array.length << 1];

        int[] keys = (int[])keyTable.clone();
        counterA = (counterB + 109) % 128;

        int i = 0;
        while (i < array.length)
        {
            counterA = (counterB + 43) % 128;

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
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
        throws RemoteException
    {
        counterA = (counterB + 97) % 128;

        switch (paramInt1)
        {
            default:
            {
                boolean bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
                counterA = (counterB + 17) % 128;

                if (counterA % 2 != 0)
                {
                    int length = ((Object[]) null).length;
                }
                return bool;
            }
            case 1598968902:
                paramParcel2.writeString(decodeName(new int[]{}, 49).intern());
                break;
            case 1:
                paramParcel1.enforceInterface(decodeName(new int[]{}, 49).intern());
                onClickRemote();
                paramParcel2.writeNoException();
                break;
        }
        return true;
    }

    private int superHashCode()
    {
        return super.hashCode();
    }
}
