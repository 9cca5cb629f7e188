/*
 * Gets the telephony system service by calling a context method through reflection, casts the
 * result to TelephonyManager and copies its network operator, SIM operator and roaming flag into a
 * NetworkOperatorDetails; it returns null if the service is null or a Throwable is caught.
 */
package com.selnofen.core.util;

import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import com.selnofen.core.log.Logger;
import com.guardsquare.dexguard.p;

import java.lang.reflect.Method;

public class NetworkOperatorUtil {
    static {
        new Logger();
    }

    public static NetworkOperatorDetails getPhoneOperatorDetails(IContext contextUtil) {
        try {
            ContextWrapper context = contextUtil.getContext();

            String key = decodeString("").intern();
            Object manager;
            try {
                Class<?> classContext = Class.forName(decodeString("").intern());
                Method systemService = classContext.getMethod(decodeString("").intern(), String.class);
                manager = systemService.invoke(context, key);
            } catch (Throwable e) {
                // Reflective invoke wraps errors thrown by the target method, so the cause is
                // rethrown where present, and the outer catch sees the original error.
                Throwable causeException = e.getCause();
                if (causeException != null) {
                    throw causeException;
                } else {
                    throw e;
                }
            }

            // If the returned service is not a TelephonyManager, the cast throws
            // ClassCastException, which the outer catch turns into a null result.
            TelephonyManager telephonyManager = (TelephonyManager) manager;
            if (telephonyManager != null) {
                return new NetworkOperatorDetails(telephonyManager.getNetworkOperator(),
                        telephonyManager.getSimOperator(), telephonyManager.isNetworkRoaming());
            }
            // the decoded message is not used
            decodeString("").intern();
        } catch (Throwable e) {
            decodeString("").intern();
        }
        return null;
    }

    /**
     * A plain holder with public mutable fields; its package-private constructor limits creation
     * to this package.
     */
    final public static class NetworkOperatorDetails {
        public String phoneOperatorDetails;
        public String simOperatorDetails;
        public boolean isRoaming;

        NetworkOperatorDetails(String phoneOperatorDetails, String simOperatorDetails, boolean isRoaming) {
            this.phoneOperatorDetails = phoneOperatorDetails;
            this.simOperatorDetails = simOperatorDetails;
            this.isRoaming = isRoaming;
        }
    }

    /**
     * Input length must be even, since characters are read in pairs; each pair goes to p.b with
     * the four key chars and is read back from the buffer, and the first decoded char gives the
     * length of the result taken from index 1.
     */
    private static String decodeString(String str)
    {
        char[] chars = (
                (str != null) ?
                        str.toCharArray() :
                        null);
        char[] buffer = new char[2];
        char[] decoded = new char[chars.length];
        int index = 0;
        while (index < chars.length) {
            buffer[0] = chars[index];
            buffer[1] = chars[index + 1];
            p.b(buffer, keyA, keyB, keyD, keyC);
            decoded[index] = buffer[0];
            decoded[index + 1] = buffer[1];
            index += 2;
        }
        int length = decoded[0];
        return new String(decoded, 1, length);
    }

    private static char keyA = '\u09dd';
    private static char keyB = '\u6de1';
    private static char keyC = '\u8e14';
    private static char keyD = '\u404b';
}
