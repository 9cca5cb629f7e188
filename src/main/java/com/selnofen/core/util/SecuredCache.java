/*
 * Keeps values in an LruCache only as encrypted serialized bytes. put serializes a value with
 * SerializeUtility, encrypts it with a SecureUtility built from the key string and wraps the
 * result in a ByteArrayWrapper; get and remove reverse those steps. The LruCache subclass measures
 * each entry by decrypting and deserializing it again and asking the value for sizeOf, so cache
 * limits are counted in the values' own units rather than bytes. Serialization failures go to
 * CaughtExceptionManager and become a skipped put or a null result instead of an exception.
 */
package com.selnofen.core.util;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.security.SecureUtility;

//***********************************************************************************//
//* |------------------------------------------------------------------------------|*//
//* |A secure cache that ensures the entries are encrypted before putting them into|*//
//* |LruCache. Any entries should be serializable and implement the ISizable       |*//
//* |interface.                                                                    |*//
//* |------------------------------------------------------------------------------|*//
//***********************************************************************************//


public class SecuredCache<V extends ISizable> implements ICache
{
    /**
     * Subtracted from every character in decodeString after charOffset is added.
     */
    private static int charShift = 95;
    /**
     * Holds String keys mapped to ByteArrayWrapper values, never plain values.
     */
    private LruCache lruCache;
    private final SecureUtility secureUtility;
    private final SerializeUtility serializer;

    public SecuredCache(int maxSize, String aesKeyString) {
        // The sizeOf hook reaches the outer secureUtility and serializer, which are assigned only
        // after this cache is built, so both must be set before the first entry is added.
        lruCache = new LruCache(maxSize) {

            private int sizeOfEntry(ByteArrayWrapper entry){
                ISizable v;
                try {
                    v = unwrap(entry);
                } catch (SerializeException e) {
                    CaughtExceptionManager.handleException(e);
                    v = null;
                }

                // An entry that cannot be decoded counts as size 0 rather than failing the cache
                // operation.
                return v != null ? v.sizeOf() : 0;
            }

            @Override
            protected final int sizeOf(Object key, Object value) {
                return sizeOfEntry((ByteArrayWrapper) value);
            }
        };
        secureUtility = new SecureUtility(aesKeyString);
        serializer = new SerializeUtility<V>();
    }

    // Decrypts and deserializes a stored entry.
    private ISizable unwrap(ByteArrayWrapper wrapper) throws SerializeException {
        // Same decrypt-then-deserialize path as get and remove; here it serves only the size hook.
        byte[] serialized = secureUtility.decrypt(wrapper.getBytes());
        return (ISizable) serializer.fromBytes(serialized);
    }

    // Decodes an obfuscated string literal.
    private static String decodeString(int rotation, String source, boolean reverse, int charOffset, int length) {
        // Adds charOffset minus charShift to each of the first length characters, rotates the
        // result left by rotation places, then reverses it if asked; source must hold at least
        // length characters.
        char[] chars = source != null ? source.toCharArray() : null;
        char[] shifted = new char[length];
        for (int index = 0; index < length; index++) {
            shifted[index] = (char) (chars[index] + charOffset);
            shifted[index] -= charShift;
        }
        if (rotation > 0) {
            // For rotation 2 and length 5, "abcde" becomes "cdeab": the first two characters move
            // to positions 3 and 4 and the rest shift to the front.
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = shifted[length - index - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }

    @Override
    public void clearAll() {
        lruCache.clearAll();
    }

    /**
     * A null key, a missing key and an entry that fails to decode all return null, so callers
     * cannot tell these cases apart.
     */
    public V get(String key){
        if (key == null) {
            return null;
        }
        ByteArrayWrapper wrapper = (ByteArrayWrapper) lruCache.get(key);

        ISizable v;

        if (wrapper == null) {
            v = null;
        }
        else {
            try {
                byte[] encrypted = wrapper.getBytes();
                byte[] serialized = secureUtility.decrypt(encrypted);
                v = (ISizable) serializer.fromBytes(serialized);
            } catch (SerializeException e) {
                CaughtExceptionManager.handleException(e);
                return null;
            }
        }
        return (V) v;
    }

    @Override
    public Object get(Object key) {
        // A key that is not a String fails here with ClassCastException.
        return get((String) key);
    }

    @Override
    public void put(Object key, Object value) throws NullPointerException {
        // Because V is bounded by ISizable, this cast checks ISizable, so a value of another type
        // throws ClassCastException.
        put((String) key, (V) value);
    }

    public void put(String key, V v){
        // Both key and value must be non-null; the exception message is built by decodeString.
        if (key == null || v == null) {
            String message = decodeString(18, "", true, 182, 28).intern();
            throw new NullPointerException(message);
        }
        byte[] serialized = null;
        try {
            serialized = serializer.toBytes(v);
        } catch (SerializeException e) {
            CaughtExceptionManager.handleException(e);
        }

        // When serialization fails nothing is stored, and any earlier entry under the same key
        // stays in place.
        if (serialized != null) {
            byte[] encrypted = secureUtility.encrypt(serialized);
            ByteArrayWrapper w = new ByteArrayWrapper(encrypted);
            lruCache.put(key, w);
        }
    }

    public V remove(String key){
        if (key == null) {
            String message = decodeString(18, "", true, 182, 28).intern();
            throw new NullPointerException(message);
        }

        // The entry leaves the cache before decoding, so a decode failure still removes it and
        // returns null.
        ByteArrayWrapper wrapper = (ByteArrayWrapper) lruCache.remove(key);
        if (wrapper == null) {
            return null;
        }
        ISizable v;
        try {
            byte[] encrypted = wrapper.getBytes();
            byte[] serialized = secureUtility.decrypt(encrypted);
            v = (ISizable) serializer.fromBytes(serialized);
        } catch (SerializeException e) {
            CaughtExceptionManager.handleException(e);
            return null;
        }

        return (V) v;
    }

    @Override
    public Object remove(Object key) throws NullPointerException {
        return remove((String) key);
    }

    @Override
    public int size() {
        // Delegates to the underlying LruCache.
        return lruCache.size();
    }
}
