/*
 * Acts as the client side of a binder interface by wrapping an IBinder and turning each
 * onCreateTaskCallbackRemote call into transaction 1. It writes an interface token, then a flag
 * and the optional Bundle, into pooled Parcels. It then waits for the reply and rethrows any
 * remote exception. The token string is rebuilt by decrypt on every call, and each method also
 * updates the static counters, which all instances share.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.guardsquare.dexguard.p;

class IDownloadTaskCreateResultListener$Stub$Proxy implements IDownloadTaskCreateResultListener {

    // Opaque-predicate state, updated on every call
    private static int branchState = 0;
    private static int branchSeed = 1;
    private static char keyPart1 = '\u4c2f';
    private static char keyPart2 = '\u54e8';
    private static char keyPart4 = '\u5e79';
    private static char keyPart3 = '\ucf51';
    /**
     * Binder supplied by the constructor; every transaction goes through it, and asBinder hands
     * back this same reference.
     */
    private IBinder remote;

    IDownloadTaskCreateResultListener$Stub$Proxy(IBinder binder) {
        this.remote = binder;
    }

    // Decodes an obfuscated string two characters at a time; the first decoded char holds the length
    private static String decrypt(String str) {
        char[] input;
        int step = branchSeed + 49;
        branchState = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
        }
        if (str != null) {
            int step2 = branchSeed + 95;
            branchState = step2 % 128;
            input = str.toCharArray();
            if (step2 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        } else {
            input = null;
        }
        // Output is as long as the input, and each pass reads input[index + 1], so the input must
        // have an even length or the last pass goes out of bounds.
        char[] output = new char[input.length];
        char[] pair = new char[2];
        int index = 0;
        while (true) {
            if (index >= input.length) {
                // The count comes from the decoded data, so a value above input.length - 1 makes
                // the String constructor throw instead of returning a shorter string.
                char length = output[0];
                return new String(output, 1, length);
            }
            int step3 = branchState + 13;
            branchSeed = step3 % 128;
            pair[0] = input[index];
            pair[1] = input[index + 1];
            // The decoded pair is read back from the same array, so p.b must write its result into
            // the array it receives.
            p.b(pair, keyPart1, keyPart2, keyPart3, keyPart4);
            output[index] = pair[0];
            output[index + 1] = pair[1];
            index += 2;
        }
    }

    @Override
    public IBinder asBinder() {
        int step = branchState + 65;
        branchSeed = step % 128;
        if (step % 2 != 0) {
        }
        IBinder binder = this.remote;
        int step2 = branchState + 77;
        branchSeed = step2 % 128;
        if (step2 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return binder;
    }

    @Override
    public void onCreateTaskCallbackRemote(Bundle bundle) throws RemoteException {
        int step = branchState + 21;
        branchSeed = step % 128;
        if (step % 2 != 0) {
        }
        // Both parcels come from the pool and go back in the finally block, even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // This token must equal the descriptor the receiving stub checks with
            // enforceInterface, or the call is refused there.
            data.writeInterfaceToken(decrypt("").intern());
            if (bundle != null) {
                int step2 = branchSeed + 125;
                branchState = step2 % 128;
                if (step2 % 2 != 0) {
                    data.writeInt(0);
                    bundle.writeToParcel(data, 1);
                } else {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                }
                int step3 = branchSeed + 117;
                branchState = step3 % 128;
                if (step3 % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            } else {
                // A null bundle is sent as a zero flag with no payload, which the stub reads back
                // as null.
                data.writeInt(0);
            }
            // Flags 0 make this a blocking call that returns only after the remote side has filled
            // in reply.
            this.remote.transact(1, data, reply, 0);
            // Turns an exception written by the remote handler into a local throw; without it,
            // remote failures would pass silently.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
        int step4 = branchSeed + 59;
        branchState = step4 % 128;
        if (step4 % 2 != 0) {
            ((Object) null).hashCode();
        }
    }
}
