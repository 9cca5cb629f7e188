/*
 * Acts as the server side of the same binder interface. The Binder subclass registers itself under
 * a decoded descriptor. It unpacks transaction 1 into a Bundle, or null, and passes it to the
 * subclass's onCreateTaskCallbackRemote. asInterface lets callers get either the local object or a
 * Proxy for a remote binder. Every descriptor use calls decode with the same arguments, so the
 * constructor, onTransact and asInterface all depend on getting the same string back.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IDownloadTaskCreateResultListener$Stub extends Binder implements IDownloadTaskCreateResultListener {

    // Opaque-predicate state, updated on every call
    private static int branchState = 0;
    private static int branchSeed = 1;
    private static boolean useCharInput = true;
    private static char[] charTable = {};
    private static boolean useByteInput = true;
    private static int charOffset = 243;

    public IDownloadTaskCreateResultListener$Stub() {
        // Registering under the descriptor is what lets asInterface's queryLocalInterface find
        // this object when caller and stub share a process.
        attachInterface(this, decode(127, null, null, "").intern());
    }

    // Decodes an obfuscated string through a character lookup table
    private static String decode(int shift, int[] codes, String chars, String raw) {
        // Any exception, checked or not, is rethrown unchanged through sneakyThrow, so decode
        // declares no throws clause.
        try {
            int index = 0;
            byte[] bytes = raw != null ? raw.getBytes("") : null;
            char[] charArray;
            if (chars != null) {
                charArray = chars.toCharArray();
            } else {
                charArray = null;
            }
            char[] table = charTable;
            int offset = charOffset;
            // The static flags choose among the bytes of raw, the chars of chars, or the codes
            // array. Each element is read from the end, so input position length-1-i fills output
            // position i and the result is reversed.
            if (useByteInput) {
                int length = bytes.length;
                char[] output = new char[length];
                for (; index < length; index++) {
                    // With shift 127, a byte b reads table[b + 127]; for example, b = -127 reads
                    // table[0], so every signed byte maps to a non-negative index.
                    output[index] = (char) (table[bytes[(length - 1) - index] + shift] - offset);
                }
                return new String(output);
            } else if (useCharInput) {
                int length2 = charArray.length;
                char[] output2 = new char[length2];
                int step = branchState + 95;
                branchSeed = step % 128;
                int index2 = 0;
                while (true) {
                    if (index2 >= length2) {
                        return new String(output2);
                    }
                    int step2 = branchSeed + 71;
                    branchState = step2 % 128;
                    if (step2 % 2 != 0) {
                        output2[index2] = (char) (table[charArray[(length2 + 0) & index2] >> shift] / offset);
                        index2 += 69;
                    } else {
                        output2[index2] = (char) (table[charArray[(length2 - 1) - index2] - shift] - offset);
                        index2++;
                    }
                }
            } else {
                // Reached only when both flags are false, so codes must be non-null here.
                int length3 = codes.length;
                char[] output3 = new char[length3];
                while (index < length3) {
                    int step3 = branchState + 65;
                    branchSeed = step3 % 128;
                    output3[index] = (char) (table[codes[(length3 - 1) - index] - shift] - offset);
                    index++;
                }
                return new String(output3);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public IBinder asBinder() {
        int step = branchSeed + 43;
        branchState = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
        }
        // The stub is itself the binder, so asBinder returns this rather than a separate object.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        int step = branchSeed + 37;
        branchState = step % 128;
        switch (code) {
            case 1:
                // Checks the token the Proxy wrote first; a mismatch throws before any payload is
                // read.
                data.enforceInterface(decode(127, null, null, "").intern());
                Bundle bundle;
                // A non-zero flag means a Bundle follows in the parcel; zero leaves the handler
                // with null.
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                    int step2 = branchSeed + 27;
                    branchState = step2 % 128;
                    if (step2 % 2 != 0) {
                        int length = ((Object[]) null).length;
                    }
                } else {
                    bundle = null;
                }
                onCreateTaskCallbackRemote(bundle);
                // Writes the no-exception header that the Proxy's readException expects to
                // consume.
                reply.writeNoException();
                int step3 = branchState + 51;
                branchSeed = step3 % 128;
                return true;
            // Answers the framework's interface query with the same descriptor, so callers can
            // learn which interface this binder implements.
            case INTERFACE_TRANSACTION:
                reply.writeString(decode(127, null, null, "").intern());
                return true;
            default:
                // Unknown codes fall back to Binder's default handling, which decides the return
                // value.
                return super.onTransact(code, data, reply, flags);
        }
    }

    public static IDownloadTaskCreateResultListener asInterface(IBinder binder) {
        // A null binder yields null instead of a Proxy around nothing.
        if (binder == null) {
            return null;
        }
        // A non-null result means the binder lives in this process, so the object can be called
        // directly without parceling.
        IInterface localInterface = binder.queryLocalInterface(decode(127, null, null, "").intern());
        if (localInterface != null) {
            int step = branchSeed + 73;
            branchState = step % 128;
            if (localInterface instanceof IDownloadTaskCreateResultListener) {
                int step2 = branchState + 69;
                branchSeed = step2 % 128;
                IDownloadTaskCreateResultListener listener = (IDownloadTaskCreateResultListener) localInterface;
                if (step2 % 2 == 0) {
                    ((Object) null).hashCode();
                }
                return listener;
            }
        }
        // Reached for remote binders and also when the local interface is some other type; every
        // call then goes through transactions.
        return new IDownloadTaskCreateResultListener$Stub$Proxy(binder);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is rethrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
