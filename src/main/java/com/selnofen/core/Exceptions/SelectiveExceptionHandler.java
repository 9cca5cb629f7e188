/*
 * Installs itself as the JVM-wide default uncaught exception handler when constructed, keeping the
 * handler it replaced. When a thread dies, it renders each stack frame of the exception as text
 * and checks it for any configured substring. A match sends the exception only to the listener.
 * Otherwise the exception goes to the earlier handler. With no patterns or no listener, every
 * exception goes straight to the earlier handler.
 */
package com.selnofen.core.Exceptions;

import com.selnofen.core.log.Logger;

import java.util.Set;

public class SelectiveExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {

    // Counters behind parity checks that always pass while each counter is only updated from the other one.
    private static int scrambleIndexA = 0;
    private static int scrambleIndexB = 1;
    /**
     * XORed into every decoded character in decodeString; the char cast keeps only its low 16
     * bits.
     */
    private static long decodeKey = -313357551670493601L;

    static {
        new Logger();
        scrambleIndexB = (scrambleIndexA + 25) % 128;
        if ((scrambleIndexB % 2 == 0 ? 'V' : '\r') != 13) {
            Object scrambleCheck = null;
            scrambleCheck.getClass();
        }
    }

    /**
     * Substrings looked for in each frame's text; the constructor stores the caller's set as
     * given, and null turns filtering off.
     */
    private Set<String> filterPatterns;
    /**
     * Receives every exception the listener does not claim; when null, those exceptions get no
     * further handling here.
     */
    private java.lang.Thread.UncaughtExceptionHandler previousHandler;
    private SelectiveExceptionHandler.Listener listener;

    public SelectiveExceptionHandler(SelectiveExceptionHandler.Listener listener, Set<String> exceptionFilterPatterns){
        filterPatterns = exceptionFilterPatterns;
        this.listener = listener;
        // Read before installing this object, otherwise the saved handler would be this instance
        // and forwarding would recurse into itself.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    // Undoes the per-character XOR scrambling keyed by the first character.
    private static String decodeString(String str) {
        char[] chars = null;
        if (str != null) {
            scrambleIndexA = (scrambleIndexB + 41) % 128;
            chars = str.toCharArray();
        }
        char key = chars[0];
        // The first character is only the key, so the output is one shorter; character i is XORed
        // with key*i, e.g. the third with key*3.
        char[] result = new char[(chars.length - 1)];
        scrambleIndexB = (scrambleIndexA + 3) % 128;
        if (scrambleIndexB % 2 == 0) {
            Object scrambleCheck = null;
            scrambleCheck.getClass();
        }
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) ((chars[i] ^ (key * i)) ^ decodeKey);
        }
        return new String(result);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        if (this.filterPatterns != null) {
            scrambleIndexB = (scrambleIndexA + 7) % 128;
        }
        // Without both patterns and a listener there is nothing to filter for, so the exception is
        // forwarded unchanged.
        if (this.filterPatterns == null || listener == null) {
            if (previousHandler != null) {
                scrambleIndexB = (scrambleIndexA + 115) % 128;
                previousHandler.uncaughtException(t, ex);
                if (scrambleIndexB % 2 == 0) {
                    Object scrambleCheck = null;
                    scrambleCheck.getClass();
                }
            } else {
                decodeString("").intern();
                scrambleIndexB = (scrambleIndexA + 7) % 128;
            }
        } else {
            boolean filterMatchFound = false;
            try {
                // Frames run from the innermost call outward, and the scan stops at the first
                // frame that matches any pattern.
                StackTraceElement[] array = ex.getStackTrace();
                int length = array.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    String exceptionLine = array[i].toString();
                    scrambleIndexA = (scrambleIndexB + 63) % 128;
                    if (scrambleIndexA % 2 != 0) {
                        Object scrambleCheck = null;
                        scrambleCheck.getClass();
                    }
                    for (String filter:this.filterPatterns) {
                        if (!(exceptionLine == null)) {
                            scrambleIndexA = (scrambleIndexB + 17) % 128;
                            if (exceptionLine.contains(filter)) {
                                scrambleIndexA = (scrambleIndexB + 111) % 128;
                                filterMatchFound = true;
                                break;
                            }
                        }
                    }
                    if (filterMatchFound) {
                        break;
                    }
                    i++;
                }
            } catch (Throwable scanError) {
                decodeString("").intern();
            }

            // A matched exception reaches only the listener; the earlier handler's normal crash
            // handling is skipped for it.
            if (filterMatchFound) {
                listener.traceUncaughtException(t, ex);
            } else if (previousHandler != null) {
                scrambleIndexA = (scrambleIndexB + 101) % 128;
                previousHandler.uncaughtException(t, ex);
            }
        }
    }

    /**
     * Called on the dying thread with the thread and throwable exactly as the JVM passed them.
     */
    public interface Listener {
        void traceUncaughtException(Thread t, Throwable ex);
    }
}
