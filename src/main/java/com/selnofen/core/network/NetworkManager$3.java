package com.selnofen.core.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.selnofen.core.messaging.LocalMessageReceiver;

import java.io.UnsupportedEncodingException;

/**
 * Receiver that stops the owning NetworkManager on a separate thread.
 */
final class
NetworkManager$3
extends LocalMessageReceiver {
    private static char[] encodedChars = {};

    final NetworkManager manager;

    NetworkManager$3(NetworkManager owner) {
        super();
        this.manager = owner;
    }

    /**
     * Decodes an obfuscated string from the encoded character table.
     */
    private static String decodeText(boolean reverse, int[] params, String Original) {
        byte[] binary;
        int i;
        int seedLength;
        int rotateSeed;
        int start;
        if (Original != null) {
            try {
                binary = Original.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                throw rethrow(e);
            }
        } else {
            binary = null;
        }
        start = params[0];
        seedLength = params[1];
        rotateSeed = params[2];
        i = params[3];
        char[] seedChars = new char[seedLength];
        System.arraycopy(encodedChars, start, seedChars, 0, seedLength);
        if (binary != null) {
            char[] finalBytes = new char[seedLength];

            char doublePrevious = '\u0000';
            for (int r = 0; r < seedLength; r++) {
                if (binary[r] == 1) {
                    finalBytes[r] = ((char) ((((int) seedChars[r]) << 1) + 1 - doublePrevious));
                } else {
                    finalBytes[r] = ((char) ((((int) seedChars[r]) << 1) - doublePrevious));
                }
                doublePrevious = finalBytes[r];
            }
            seedChars = finalBytes;
        }
        if (i > 0) {
            char[] workingChars = new char[seedLength];
            System.arraycopy(seedChars, 0, workingChars, 0, seedLength);
            System.arraycopy(workingChars, 0, seedChars, seedLength - i, i);
            System.arraycopy(workingChars, i, seedChars, 0, seedLength - i);
        }
        if (reverse) {
            char[] first = new char[seedLength];
            int s = 0;
            while (s < seedLength) {
                first[s] = seedChars[seedLength - s - 1];
                s++;
            }
            seedChars = first;
        }
        if (rotateSeed > 0) {
            int q = 0;
            while (q < seedLength) {
                seedChars[q] -= params[2];
                q++;
            }
        }
        return new String(seedChars);
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        HandlerThread t = new HandlerThread(decodeText(false, new int[]{}, "").intern());
        t.start();
        Runnable r = new NetworkManager$3$1(this, t);
        Handler localHandler = new Handler(t.getLooper());
        localHandler.post(r);
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
