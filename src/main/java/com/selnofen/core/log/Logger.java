/*
 * Logger that filters messages by a shared minimum level and forwards error and user messages to
 * two static methods found by reflection when the class loads. Each message is prefixed with a
 * thread and caller tag built from the current stack trace. The literal text comes from decode,
 * which reads the shared key table. Level, enabled flag and default tag are static, so every
 * instance shares them; only the tag can differ per instance.
 */
package com.selnofen.core.log;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.util.Utility;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Leveled logger. User and error messages are passed to log methods that are
 * looked up by reflection when the class is loaded.
 */
public class Logger implements ILogger {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    /**
     * Table read by decode at offset plus position, so each decode call needs at least offset +
     * length entries.
     */
    private static char[] xorKeys = {};
    /**
     * Multiplied by the character position inside decode, so position 0 gets no mixing from it.
     */
    private static long mixKey = -6524698305750208754L;
    private static String globalTag = decode(10, 92, '\uf22c').intern();
    /**
     * Shared minimum level: a method emits only when this value is at or below that method's own
     * level.
     */
    protected static int level = VERBOSE;
    protected static boolean enabled = true;
    private String tag = null;
    /**
     * Both method fields stay null if the static lookup fails; error and user then hit a
     * NullPointerException inside their own try and report it instead of logging.
     */
    private static Method userLogMethod;
    private static Method errorLogMethod;

    static {
        try {
            String classNamePrefix = decode(12, 102, '\0').intern();
            String className = classNamePrefix + decode(4, 114, '\ubf58').intern();
            Class<?> targetClass = Class.forName(className);

            // If several public methods share a wanted name, the loop keeps overwriting, so the
            // last one returned by getMethods wins.
            for (Method method : targetClass.getMethods()) {
                if (decode(1, 118, '\u8863').intern().equals(method.getName())) {
                    errorLogMethod = method;
                } else if (decode(1, 119, '\0').intern().equals(method.getName())) {
                    userLogMethod = method;
                }
            }
        } catch (Throwable e) {
            // Any failure in loading the class or scanning it ends here, leaving the method fields
            // unset rather than failing class loading.
            CaughtExceptionManager.handleException(e);
            decode(6, 120, '\u1240').intern();
            decode(18, 126, '\0').intern();
            e.getMessage();
        }

    }

    /**
     * Constructor with a specific tag
     *
     * @param aTag custom string tag
     */
    public Logger(String aTag) {
        tag = aTag;
    }

    /**
     * Constructor
     */
    public Logger() {
    }

    /**
     * Sets the default tag used when no instance tag is set.
     *
     * @param tag the default tag in string that you want log to be printed with
     */
    public static void setGlobalDefaultTag(String tag) {
        globalTag = tag;
    }

    /**
     * Sets the minimum log level. Values outside VERBOSE..ASSERT are ignored.
     *
     * @param logLevel An integer type from android Log level.
     */
    public static void setLevel(int logLevel) {
        // Values outside 2..7 change nothing, so setLevel(1) or setLevel(8) keeps the current
        // level.
        if (logLevel >= VERBOSE && logLevel <= ASSERT) {
            level = logLevel;
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // Unchecked cast lets a checked throwable escape without a throws clause; callers write
        // "throw rethrow(t)" so the compiler sees the branch end.
        throw (T) th;
    }

    @Override
    public int currentLevel() {
        return level;
    }

    // Decodes a string from the key table.
    private static String decode(int length, int offset, char key) {
        // Each output char is table[offset + i] XOR (i * mixKey) XOR key, truncated to 16 bits;
        // for i = 0 it is just table[offset] XOR key.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (xorKeys[offset + index] ^ index * mixKey ^ key);
        }
        return new String(chars);
    }

    @Override
    public void d(String message, Object... args) {
        if (!enabled) {
            return;
        }
        // With level set to INFO (4) the test 4 <= 3 fails, so nothing is built.
        if (level <= DEBUG) {
            buildCallerTag();
            decode(3, 0, '\0').intern();
        }
    }

    @Override
    public void e(String s, Object... objects) {
        if (!enabled) {
            return;
        }
        if (level <= ERROR) {
            buildCallerTag();
            decode(3, 0, '\0').intern();
        }
    }

    @Override
    public void e(Throwable e) {
        if (!enabled) {
            return;
        }
        if (level <= ERROR) {
            buildCallerTag();
            decode(3, 0, '\0').intern();
        }
    }

    @Override
    public void error(String message, Object... args) {
        if (!enabled) {
            return;
        }
        if (level <= ASSERT) {
            // String.format runs outside the try, so a bad format string or argument mismatch
            // throws an IllegalFormatException to the caller.
            String formattedMessage =
                    buildCallerTag()+
                            decode(3, 0, '\0').intern()+
                            String.format(Locale.US, message, args);
            try {
                // Null receiver means the target must be static; it receives the tag, the
                // formatted message and a null third argument.
                errorLogMethod.invoke(null, (tag != null) ? tag : globalTag, formattedMessage, null);
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                e.getMessage();
            }
        }
    }

    @Override
    public void e(Throwable e, String format, Object... args) {
        if (!enabled) {
            return;
        }
        if (level <= ERROR) {
            buildCallerTag();
            decode(3, 0, '\0').intern();
        }
    }

    /**
     * Builds the prefix from the thread name plus, when the stack is deep enough, the class name
     * of the element at index 4.
     */
    private static String buildCallerTag() {
        String threadName = Thread.currentThread().getName();
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace.length >= 5) {
                String callingClass = stackTrace[4].getClassName();
                return String.format(Locale.ENGLISH, decode(5, 6, '\u4552').intern(), threadName, callingClass);
            }
            // Shallow stack: the stack text is wrapped in an Exception and reported, then a
            // thread-only prefix is returned.
            String stackTraceString =
                    Utility.getCurrentStacktrace(Thread.currentThread());
            Exception e;
            try {
                e = Exception.class.getDeclaredConstructor(String.class).newInstance(stackTraceString);
            } catch (Throwable t) {
                // Reflective construction wraps constructor failures, so the cause is unwrapped
                // first; a checked result lands in the outer catch, while an Error propagates.
                Throwable cause = t.getCause();
                if (cause != null)
                    throw rethrow(cause);
                throw rethrow(t);
            }
            CaughtExceptionManager.handleException(e);
            decode(47, 11, '\u1fcc').intern();
            return String.format(Locale.ENGLISH, decode(15, 58, '\0').intern(), threadName);
        } catch (Exception e) {
            // Any Exception in building the tag falls back to the same thread-only prefix.
            CaughtExceptionManager.handleException(e);
            decode(19, 73, '\0').intern();
            return String.format(
                    Locale.ENGLISH, decode(15, 58, '\0').intern(), threadName);
        }
    }

    @Override
    public String getLogLine() {
        try {
            // Index 4 of the stack trace is taken as the caller whose file name and line number
            // are reported.
            StackTraceElement stackTraceElement =
                    Thread.currentThread().getStackTrace()[4];
            String fileName = stackTraceElement.getFileName();
            int lineNumber = stackTraceElement.getLineNumber();
            String header = decode(1, 3, '\0').intern() + fileName;
            // Result is one piece, the file name, another piece, the line number and a closing
            // piece, each piece one char long.
            return header + decode(1, 4, '\uacf3').intern() + lineNumber + decode(1, 5, '\0').intern();
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            e.getMessage();
            // On any Exception, such as a stack shallower than five elements, an empty string is
            // returned.
            return "";
        }
    }

    @Override
    public void i(String s, Object... objects) {
        if (!enabled) {
            return;
        }
        if (level <= INFO) {
            buildCallerTag();
            decode(3, 0, '\0').intern();
        }
    }

    @Override
    public void s(String s, Object... objects) {
        if (!enabled) {
            return;
        }
        if (level <= ASSERT) {
            buildCallerTag();
            decode(3, 0, '\0').intern();
        }
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void user(String s, Object... objects) {
        if (!enabled) {
            return;
        }
        if (level <= ASSERT) {
            String formattedMessage =
                    buildCallerTag()+
                            decode(3, 0, '\0').intern()+
                            String.format(Locale.US, s, objects);
            try {
                // Same flow as error, but sends to the user method and checks the tag in the
                // reverse order.
                userLogMethod.invoke(null, (tag == null) ? globalTag : tag, formattedMessage, null);
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                e.getMessage();
            }
        }
    }

    @Override
    public void v(String s, Object... objects) {
        if (!enabled) {
            return;
        }
        if (level <= VERBOSE) {
            buildCallerTag();
            decode(3, 0, '\0').intern();
        }
    }

    @Override
    public void w(String s, Object... objects) {
        if (!enabled) {
            return;
        }
        if (level <= WARN) {
            buildCallerTag();
            decode(3, 0, '\0').intern();
        }
    }

    @Override
    public void x(String s, Object... objects) {
        if (!enabled) {
            return;
        }
        if (level <= ASSERT) {
            buildCallerTag();
            decode(3, 0, '\0').intern();
        }
    }

}
