/*
 * Wraps an application context and, when constructed, resolves an ActivityManager for it; both are
 * exposed along with the package manager through IContext. The constructor builds a class name, a
 * method name and an argument string with decodeString. It then reflectively invokes that method
 * on the given context and casts the result to ActivityManager. Any failure is rethrown unchecked
 * through sneakyThrow.
 */
package com.selnofen.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

public final class ContextHelper implements IContext {
    private ActivityManager activityManager;
    private static short[] shortKeys;
    private static byte[] byteKeys = new byte[]{};
    private static int charKey = 1650552233;
    private static int baseOffset = 2071513244;
    private static int keyOffset = 29;
    private ContextWrapper contextWrapper;

    public ContextHelper(Context context) {
        try {
            // Wrapping the application context means getContext and getPackageManager use the
            // application-wide context rather than the caller's own.
            contextWrapper = new ContextWrapper(context.getApplicationContext());
            String decoded = decodeString((byte) -10, -2071513244, -1650552136, -9 - 12, (short) 0).intern();

            Object service;
            try {
                service = Class.forName(decodeString((byte) 92, -2071513237, -1650552136, -6, (short) 0).intern())
                        .getMethod(decodeString((byte) -85, -2071513215, -1650552130, -13, (short) 0).intern(), String.class)
                        .invoke(context, new Object[]{decoded});
            } catch (Throwable e) {
                // unwrap reflection failures to their underlying cause
                Throwable cause = e.getCause();
                // Reflection wraps exceptions from the invoked method in
                // InvocationTargetException, so rethrowing the cause surfaces the original
                // exception.
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // If the call returns another type, the cast throws ClassCastException, which is also
            // rethrown through sneakyThrow.
            activityManager = (ActivityManager) service;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // decodes an obfuscated string from the key tables
    private static String decodeString(byte byteKey, int startIndex, int charBase, int length, short shortKey) {
        StringBuilder builder = new StringBuilder();

        int count = length + keyOffset;
        // A count of -1 means the length is read from the table instead; for example, length -30
        // plus keyOffset 29 gives -1.
        boolean lengthFromTable = count == -1;
        if (lengthFromTable) {
            // byteKeys takes precedence, and shortKeys is read only when byteKeys is null.
            if (byteKeys != null) {
                count = (byte) (byteKeys[baseOffset + startIndex] + keyOffset);
            } else {
                count = (short) (shortKeys[baseOffset + startIndex] + keyOffset);
            }
        }

        // A count of zero or less yields an empty string.
        if (count > 0) {
            // index starts at the highest table entry for this string and moves down by one per
            // character.
            int index = baseOffset + (startIndex + count - 2) + (lengthFromTable ? 1 : 0);
            char charCode = (char) (charKey + charBase);
            builder.append(charCode);
            int i = 1;
            while (i < count) {
                if (byteKeys != null) {
                    // Each character is the previous character plus the adjusted table entry, so
                    // the table holds differences rather than characters.
                    charCode = (char) (((byte) (byteKeys[index] + shortKey) ^ byteKey) + charCode);
                } else {
                    charCode = (char) (((short) (shortKeys[index] + shortKey) ^ byteKey) + charCode);
                }
                builder.append(charCode);
                i++;
                index--;
            }
        }

        return builder.toString();
    }

    @Override
    public final ActivityManager getActivityManager() {
        return activityManager;
    }

    @Override
    public final ContextWrapper getContext() {
        return contextWrapper;
    }

    @Override
    public final PackageManager getPackageManager() {
        return contextWrapper.getPackageManager();
    }

    /**
     * The unchecked generic cast lets checked throwables escape undeclared, and the return type
     * lets callers write throw sneakyThrow(...) even though it never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
