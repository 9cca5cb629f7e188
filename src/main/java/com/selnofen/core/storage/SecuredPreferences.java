/*
 * Keeps preference values in Android SharedPreferences as strings run through an ISecureUtility,
 * so every value is written encrypted and read back by decrypting and then parsing it. Each put
 * method turns its value into text with String.valueOf, optionally encrypts the key, and hands
 * both to storeEncrypted, which encrypts the value and commits. Each get method checks for the
 * key, then reads, decrypts and parses. Reads and writes find the same entry only if encryptKeys
 * matches across instances that share a preferences file, and only if encrypt gives the same
 * output for the same key each time.
 */
package com.selnofen.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.Exceptions.SecurePreferencesException;
import com.selnofen.core.log.Logger;
import com.selnofen.core.security.ISecureUtility;
import com.selnofen.core.security.SecureUtility;

public class SecuredPreferences implements ISharedPreferences {
    private static char[] charTable = {};
    private static long xorKey = -6311650886706359851L;

    static {
        // Runs once, when the class is first loaded, before any instance exists.
        new Logger();
    }

    private final SharedPreferences prefs;
    private final ISecureUtility secureUtility;
    /**
     * When true, every key goes through secureUtility.encrypt before it reaches prefs, in reads,
     * writes, containsKey and removeValue alike.
     */
    private final boolean encryptKeys;

    public SecuredPreferences(Context context, String preferencesName, ISecureUtility secureUtility, boolean encryptKeys) {
        // A null context, utility or name is rejected with SecurePreferencesException before any
        // preferences file is opened.
        if (context == null || secureUtility == null || preferencesName == null)
            throw new SecurePreferencesException(decodeString(14, 0, '\u5516').intern());

        prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.secureUtility = secureUtility;
        this.encryptKeys = encryptKeys;
    }

    public SecuredPreferences(SharedPreferences prefs, SecureUtility secureUtility, boolean encryptKeys) {
        // Unlike the other constructor, this one does no null checks, so a null argument only
        // shows up as a NullPointerException on first use.
        this.prefs = prefs;
        this.secureUtility = secureUtility;
        this.encryptKeys = encryptKeys;
    }

    private void storeEncrypted(String key, String value) throws SecurePreferencesException {
        // The key arrives already in its final form; only the value is encrypted here.
        String encryptedValue = secureUtility.encrypt(value);
        // commit writes synchronously on the calling thread before returning.
        prefs.edit().putString(key, encryptedValue).commit();
    }

    // Decodes an obfuscated string from the character table.
    private static String decodeString(int length, int offset, char mask) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // A char XOR a long gives a long, and the cast keeps its low 16 bits; at index 0 the
            // product is zero, so the first character is the table entry XOR the mask alone.
            chars[index] = (char) (charTable[offset + index] ^ index * xorKey ^ mask);
        }
        return new String(chars);
    }

    @Override
    public void clear() {
        decodeString(68, 523, '\ue901').intern();
        // Removes every entry in the file, including any not written through this class.
        prefs.edit().clear().commit();
    }

    @Override
    public boolean containsKey(String key) {
        return prefs.contains(encryptKeys ? secureUtility.encrypt(key) : key);
    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) throws SecurePreferencesException {
        decodeString(38, 333, '\u3e69').intern();
        // A missing key returns the default without any decryption.
        boolean isContainsKey = prefs.contains(encryptKeys ? secureUtility.encrypt(key) : key);
        if (!isContainsKey)
            return defaultValue;

        // The fallback string only matters if the entry vanishes between the contains check and
        // this read.
        String encryptedValue = prefs.getString(encryptKeys ? secureUtility.encrypt(key) : key, String.valueOf(defaultValue));
        try {
            String decryptedValue = secureUtility.decrypt(encryptedValue);
            // Boolean.valueOf yields true only for "true" in any letter case; any other decrypted
            // text gives false, not the default.
            return Boolean.valueOf(decryptedValue);
        } catch (SecurePreferencesException e) {
            // Decryption failures and null pointers are reported and then rethrown to the caller.
            CaughtExceptionManager.handleException(e);
            decodeString(28, 371, '\u23ae').intern();
            throw e;
        } catch (NullPointerException e2) {
            CaughtExceptionManager.handleException(e2);
            decodeString(28, 371, '\u23ae').intern();
            throw e2;
        } catch (Throwable th) {
            // Any other throwable is reported and swallowed, so control falls through to return
            // the default.
            CaughtExceptionManager.handleException(th);
            decodeString(28, 371, '\u23ae').intern();
        }

        return defaultValue;
    }

    @Override
    public Double getDouble(String key, Double defaultValue) {
        decodeString(37, 459, '\000').intern();
        boolean isContainsKey = prefs.contains(this.encryptKeys ? secureUtility.encrypt(key) : key);
        if (!isContainsKey)
            return defaultValue;

        String encryptedValue = prefs.getString(encryptKeys ? secureUtility.encrypt(key) : key, String.valueOf(defaultValue));
        try {
            String decryptedValue = secureUtility.decrypt(encryptedValue);
            return Double.valueOf(decryptedValue);
        } catch (Throwable th) {
            CaughtExceptionManager.handleException(th);
            decodeString(27, 496, '\000').intern();
        }

        return defaultValue;
    }

    @Override
    public Integer getInt(String key, Integer defaultValue) throws SecurePreferencesException {
        decodeString(34, 275, '\000').intern();
        boolean isContainsKey = prefs.contains(this.encryptKeys ? secureUtility.encrypt(key) : key);
        if (!isContainsKey)
            return defaultValue;

        String encryptedValue = prefs.getString(encryptKeys ? secureUtility.encrypt(key) : key, String.valueOf(defaultValue));
        try {
            String decryptedValue = secureUtility.decrypt(encryptedValue);
            // Decrypted "3.5" or "2147483648" makes Integer.valueOf throw NumberFormatException,
            // which reaches the Throwable branch and yields the default.
            return Integer.valueOf(decryptedValue);
        } catch (SecurePreferencesException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(24, 309, '\000').intern();
            throw e;
        } catch (NullPointerException e2) {
            CaughtExceptionManager.handleException(e2);
            decodeString(24, 309, '\000').intern();
            throw e2;
        } catch (Throwable th) {
            CaughtExceptionManager.handleException(th);
            decodeString(24, 309, '\000').intern();
        }

        return defaultValue;
    }

    @Override
    public Long getLong(String key, Long defaultValue) throws SecurePreferencesException {
        decodeString(35, 399, '\000').intern();
        boolean isContainsKey = prefs.contains(this.encryptKeys ? secureUtility.encrypt(key) : key);
        if (!isContainsKey)
            return defaultValue;

        String encryptedValue = prefs.getString(encryptKeys ? secureUtility.encrypt(key) : key, String.valueOf(defaultValue));
        try {
            String decryptedValue = secureUtility.decrypt(encryptedValue);
            // A value written by putInt, such as "42", parses here as well, since both are plain
            // decimal text.
            return Long.valueOf(decryptedValue);
        } catch (SecurePreferencesException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(25, 434, '\u7d38').intern();
            throw e;
        } catch (NullPointerException e2) {
            CaughtExceptionManager.handleException(e2);
            decodeString(25, 434, '\u7d38').intern();
            throw e2;
        } catch (Throwable th) {
            CaughtExceptionManager.handleException(th);
            decodeString(25, 434, '\u7d38').intern();
        }

        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) throws SecurePreferencesException {
        decodeString(37, 211, '\u2f3f').intern();
        boolean isContainsKey = prefs.contains(encryptKeys ? secureUtility.encrypt(key) : key);
        if (!isContainsKey)
            return defaultValue;

        String encryptedValue = prefs.getString(encryptKeys ? secureUtility.encrypt(key) : key, defaultValue);
        try {
            // No parsing step, so the decrypted text is returned as is.
            return secureUtility.decrypt(encryptedValue);
        } catch (SecurePreferencesException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(27, 248, '\u9bd9').intern();
            throw e;
        } catch (NullPointerException e2) {
            CaughtExceptionManager.handleException(e2);
            decodeString(27, 248, '\u9bd9').intern();
            throw e2;
        } catch (Throwable th) {
            CaughtExceptionManager.handleException(th);
            decodeString(27, 248, '\u9bd9').intern();
        }

        return defaultValue;
    }

    @Override
    public void putBoolean(String key, Boolean value) throws NullPointerException {
        decodeString(38, 101, '\000').intern();
        // A null value is rejected before anything is stored, so the existing entry stays
        // unchanged.
        if (value == null)
            throw new NullPointerException(decodeString(22, 45, '\000').intern());
        if (encryptKeys) {
            key = secureUtility.encrypt(key);
        }
        // Stores the text "true" or "false", which getBoolean turns back into the same value.
        storeEncrypted(key, String.valueOf(value));
    }

    @Override
    public void putDouble(String key, Double value) throws NullPointerException {
        decodeString(37, 174, '\000').intern();
        if (value == null) {
            throw new NullPointerException(decodeString(22, 45, '\000').intern());
        }

        String encryptedKey = encryptKeys ? secureUtility.encrypt(key) : key;

        // String.valueOf(1.5) gives "1.5", which Double.valueOf in getDouble reads back to the
        // same value.
        storeEncrypted(encryptedKey, String.valueOf(value));
    }

    @Override
    public void putInt(String key, Integer value) throws NullPointerException {
        decodeString(34, 67, '\000').intern();
        if (value == null) {
            throw new NullPointerException(decodeString(22, 45, '\000').intern());
        } else if (encryptKeys) {
            key = secureUtility.encrypt(key);
        }
        storeEncrypted(key, String.valueOf(value));
    }

    @Override
    public void putLong(String key, Long value) throws NullPointerException {
        decodeString(35, 139, '\000').intern();
        if (value == null)
            throw new NullPointerException(decodeString(22, 45, '\000').intern());

        key = encryptKeys ? secureUtility.encrypt(key) : key;
        // Long.MAX_VALUE is stored as "9223372036854775807", which getLong parses back exactly but
        // getInt would reject and replace with its default.
        storeEncrypted(key, String.valueOf(value));
    }

    @Override
    public void putString(String key, String value) throws NullPointerException {
        decodeString(31, 14, '\000').intern();
        if (value == null)
            throw new NullPointerException(decodeString(22, 45, '\000').intern());

        String encryptedKey = encryptKeys ? secureUtility.encrypt(key) : key;

        // The string is encrypted as given, with no conversion.
        storeEncrypted(encryptedKey, value);
    }

    @Override
    public void removeValue(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        // The key must be changed the same way as when it was written; otherwise remove finds
        // nothing and the stored entry is left in place.
        if (encryptKeys) {
            key = secureUtility.encrypt(key);
        }
        editor.remove(key).commit();
    }
}
