/*
 * Lets threads block and wake each other through one private monitor object. doWait parks the
 * caller on that monitor, with or without a timeout, until doNotify wakes one waiter. A doNotify
 * with no thread waiting wakes nothing and is not remembered. On interruption, the exception goes
 * to CaughtExceptionManager, a string is built by decodeString and interned, and the thread's
 * interrupt flag is set again. The static counters and tables are shared by all instances and are
 * written by both the static initializer and decodeString.
 */
package com.selnofen.core.async;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.Logger;

public class SynchronizeSemaphore implements ISynchronized {
    private static short[] shortTable;
    private static int seedCount = 0;
    private static int parityCount;
    private static int tableOffset;
    private static byte[] byteTable;
    private static int lengthBias;
    private static int charBase;
    /**
     * Private monitor, so outside code cannot synchronize on it or notify it directly.
     */
    private final Object lock = new Object();

    static {
        parityCount = 1;
        tableOffset = -1261343948;
        byteTable = new byte[] { -85, -88, 95, 12, 89, 96, 79, 94, 101, 92, 69, 109, -97, 77, 103, 81, 10, 114, 79, 97, 91, -106,
                14, 101, 98, 100, 66, 101, -90, -73, 110, 27, 104, 111, 94, 109, 116, 107, 84, 124, -82, 92, 118, 96,
                106, 29, 116, 113, 115, 81, 116 };
        lengthBias = 113;
        charBase = -2136413440;
        new Logger();
        // With seedCount at 0 this gives 23, which is odd, so the branch below is skipped.
        int counter = seedCount + 23;
        parityCount = counter % 128;
        if (counter % 2 == 0) {
            ((SynchronizeSemaphore) null).baseHashCode();
        }
    }

    /**
     * Decodes an obfuscated string from the static tables.
     */
    private static String decodeString(byte xorKey, int index, int charOffset, int lengthSeed, short addend) {
        StringBuilder builder = new StringBuilder();
        // Example: the callers pass lengthSeed -114, and with lengthBias 113 this gives -1, so the
        // length is read from the table.
        int length = lengthSeed + lengthBias;
        // a length of -1 means the real length is read from the table
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                // These counter updates only rewrite the shared static fields and do not affect
                // the returned string.
                int counter = parityCount + 123;
                seedCount = counter % 128;
                if (counter % 2 != 0) {}
                // The sum is cast to byte, so it wraps into -128..127.
                length = (byte) (byteTable[tableOffset + index] + lengthBias);
            } else {
                length = (short) (shortTable[tableOffset + index] + lengthBias);
            }
        }
        // A zero or negative length returns an empty string.
        if (length > 0) {
            int counter = parityCount + 119;
            seedCount = counter % 128;
            if (counter % 2 != 0) {}
            // Starts at the last entry of the run and walks backwards; the extra 1 skips the entry
            // that held the length.
            int position = (lengthFromTable ? 1 : 0) + (tableOffset + (index + length - 2));
            // Each later char is the previous char plus (entry + addend) XOR key, so every char
            // depends on all the ones before it.
            char current = (char) (charBase + charOffset);
            builder.append(current);
            for (int count = 1; count < length; count++) {
                if (byteTable != null) {
                    current = (char) (((byte) (byteTable[position] + addend) ^ xorKey) + current);
                } else {
                    current = (char) (((short) (shortTable[position] + addend) ^ xorKey) + current);
                }
                position--;
                builder.append(current);
            }
        }
        return builder.toString();
    }

    @Override
    public void doNotify() {
        synchronized (this.lock) {
            // Wakes at most one waiting thread; the lock must be held or Object.notify throws
            // IllegalMonitorStateException.
            this.lock.notify();
        }
    }

    @Override
    public void doWait() {
        synchronized (this.lock) {
            try {
                // Releases the lock while blocked; no condition is rechecked, so a spurious wakeup
                // returns just like a notify.
                this.lock.wait();
            }
            catch (InterruptedException e) {
                CaughtExceptionManager.handleException(e);
                decodeString((byte) 0, 1261343976, 2136413540, -114, (short) -105).intern();
                // Catching the exception cleared the interrupt flag, and this restores it for
                // callers.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void doWait(final long timeoutMillis) {
        synchronized (this.lock) {
            try {
                // A timeout of 0 waits with no limit, and a negative value makes Object.wait throw
                // IllegalArgumentException.
                this.lock.wait(timeoutMillis);
            }
            catch (InterruptedException e) {
                CaughtExceptionManager.handleException(e);
                decodeString((byte) 0, 1261343948, 2136413540, -114, (short) -90).intern();
                Thread.currentThread().interrupt();
            }
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
