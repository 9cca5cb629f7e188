package com.selnofen.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> implements ICache<K, V> {
    private static short[] shortTable;
    private static byte[] byteTable = {};
    private static int shiftKey = 36;
    private static int indexBase = -206374269;
    private static int seedChar = 1105797748;

    private final LinkedHashMap<K, V> entries;

    /**
     * the size of the cache in the units returned by {@link #sizeOf}
     */
    private int size;
    /**
     * the maximum size that this cache should contain, in the units returned by {@link #sizeOf}
     */
    private int maxCapacity;
    /**
     * the number of create calls
     */
    private int creates;
    /**
     * the number of cache misses
     */
    private int misses;
    /**
     * the number of cache puts
     */
    private int puts;
    /**
     * the number of cache evictions.
     */
    private int evictions;
    /**
     * the number of cache hits
     */
    private int hits;

    /**
     * @param maxSize for caches that do not override {@link #sizeOf}, this is
     *                the maximum number of entries in the cache. For all other caches,
     *                this is the maximum sum of the sizes of the entries in the cache.
     */
    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException(decodeString((byte) 0, 206374269, -1105797639, -37, (short) 0).intern());
        }
        this.maxCapacity = maxSize;
        this.entries = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * Returns the size of the entry for {@code key} and {@code value} in user-defined units.  The default implementation
     * returns 1 so that size is the number of entries and max size is the maximum number of entries.
     * <p/>
     * <p>Subclasses
     * representing the size in a different unit, such as the number of bytes in a bitmap, should
     * override this.
     * <p/>
     * <p>This method is called by {@link #put}.
     *
     * @param key
     * @param value
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    /**
     * Returns {@link #sizeOf} for the entry and rejects negative sizes.
     *
     * @param key
     * @param value
     */
    private int entrySize(K key, V value) {
        int result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException(new StringBuilder().append(decodeString((byte) 0, 206374364, -1105797670, -37, (short) 0).intern()).append(key)
                    .append(decodeString((byte) 0, 206374379, -1105797687, -37, (short) 0).intern()).append(value).toString());
        }
        return result;
    }

    /**
     * Synchronized.
     *
     * @return the number of times {@link #get} returned a value.
     */
    protected synchronized final int hitCount() {
        return hits;
    }

    /**
     * Discards all resources held by this cache. By default this calls
     * {@link #evictAll} to evict all elements.
     */
    @Override
    public void clearAll() {
        evictAll();
    }

    /**
     * Synchronized.
     *
     * @return the number of times {@link #get} returned null or required a new
     * value to be created.
     */
    protected synchronized final int missCount() {
        return misses;
    }

    /**
     * Caches {@code value} for {@code key}, replacing any previous mapping,
     * then trims the cache to its maximum size.
     *
     * @throws NullPointerException if {@code key} or {@code value} is null.
     */
    @Override
    public final void put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException(decodeString((byte) 0, 206374281, -1105797641, -37, (short) 0).intern());
        }
        V previous;
        synchronized (this) {
            puts++;
            size += entrySize(key, value);
            previous = entries.put(key, value);
            if (previous != null) {
                size -= entrySize(key, previous);
            }
        }
        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }
        trimToSize(maxCapacity);
    }

    /**
     * Synchronized.
     *
     * @return the number of times {@link #put} was called.
     */
    protected synchronized final int putCount() {
        return puts;
    }

    /**
     * Called after a cache miss to compute a value for {@code key}. The method
     * is called without synchronization. If another value was mapped to the key
     * while this method was running, that value is kept and the created one is
     * discarded. The default implementation returns null.
     *
     * @param key
     * @return the value for {@code key}, or null if no value could be created.
     */
    protected V create(K key) {
        return null;
    }

    /**
     * Synchronized.
     *
     * @return the number of times {@link #create} returned a value.
     */
    protected synchronized final int createCount() {
        return creates;
    }

    /**
     * Removes the entry for {@code key} if it exists.
     *
     * @return the previous value mapped by {@code key}.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final V remove(K key) {
        if (key == null) {
            throw new NullPointerException(decodeString((byte) 0, 206374353, -1105797641, -37, (short) 0).intern());
        }
        V previous;
        synchronized (this) {
            previous = entries.remove(key);
            if (previous != null) {
                size -= entrySize(key, previous);
            }
        }
        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }
        return previous;
    }

    /**
     * Called for entries that have been evicted or removed. This method is
     * invoked when a value is evicted to make space, removed by a call to
     * {@link #remove}, or replaced by a call to {@link #put}. The default
     * implementation does nothing.
     * <p/>
     * <p>The method is called without synchronization: other threads may
     * access the cache while this method is executing.
     *
     * @param evicted  true if the entry is being removed to make space, false
     *                 if the removal was caused by a {@link #put} or {@link #remove}.
     * @param newValue the new value for {@code key}, if it exists. If non-null,
     *                 this removal was caused by a {@link #put}. Otherwise it was caused by
     *                 an eviction or a {@link #remove}.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    /**
     * Returns a copy of the current contents of the cache, ordered from least
     * recently accessed to most recently accessed.
     */
    protected final synchronized Map<K, V> snapshot() {
        return new LinkedHashMap<>(entries);
    }

    /**
     * Clears the cache, calling {@link #entryRemoved} on each removed entry.
     */
    protected final void evictAll() {
        trimToSize(-1); // -1 will evict 0-sized elements
    }

    @Override
    public final synchronized String toString() {
        int accesses = hits + misses;
        int hitPercent = accesses != 0 ? (100 * hits / accesses) : 0;
        return String.format(decodeString((byte) 0, 206374380, -1105797672, -37, (short) 0).intern(),
                maxCapacity, hits, misses, hitPercent);
    }

    /**
     * Synchronized.
     *
     * @return the total size of the resources in this cache.
     */
    @Override
    public final synchronized int size() {
        return size;
    }

    /**
     * For caches that do not override {@link #sizeOf}, this returns the maximum number of entries in the cache. For all other
     * caches, this returns the maximum sum of the sizes of the entries in this cache.
     */
    protected final synchronized int maxSize() {
        return maxCapacity;
    }

    /**
     * Returns the value for {@code key} if it is cached or can be created by
     * {@link #create}. Returns null if {@code key} is null or no value is available.
     */
    @Override
    public final V get(K key) {
        if (key == null) {
            return null;
        }

        V mapValue;
        synchronized (this) {
            mapValue = entries.get(key);
            if (mapValue != null) {
                hits++;
                return mapValue;
            }
            misses++;
        }

        V createdValue = create(key);
        if (createdValue != null) {
            synchronized (this) {
                creates++;
                mapValue = entries.put(key, createdValue);
                if (mapValue != null) {
                    entries.put(key, mapValue);
                } else {
                    size += entrySize(key, createdValue);
                }
            }
            if (mapValue != null) {
                entryRemoved(false, key, createdValue, mapValue);
                return mapValue;
            } else {
                trimToSize(maxCapacity);
                return createdValue;
            }

        } else {
            return null;
        }

    }

    /**
     * Remove the eldest entries until the total of remaining entries is at or below the requested size.
     *
     * @param maxSize the maximum size of the cache before returning. May be -1 to evict even 0-sized elements.
     */
    @SuppressWarnings("unchecked")
    public void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                if (size < 0 || (entries.isEmpty() && size != 0)) {
                    throw new IllegalStateException(new StringBuilder().append(getClass().getName())
                            .append(decodeString((byte) 0, 206374309, -1105797702, -37, (short) 0).intern()).toString());
                }

                if (size <= maxSize || entries.isEmpty()) {
                    break;
                }

                Map.Entry<K, V> toEvict = entries.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                entries.remove(key);
                size -= entrySize(key, value);
                evictions++;
            }
            entryRemoved(true, key, value, null);
        }
    }

    /**
     * Synchronized.
     *
     * @return the number of entries evicted from the cache
     */
    protected final synchronized int evictionCount() {
        return evictions;
    }

    // Decodes a string from the static tables; a length base of -1 means the length is read from the table.
    private static String decodeString(byte mask, int index, int seed, int lengthBase, short shift) {
        StringBuilder sb = new StringBuilder();
        int length = lengthBase + shiftKey;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                length = (byte) (byteTable[indexBase + index] + shiftKey);
            } else {
                length = (short) (shortTable[indexBase + index] + shiftKey);
            }
        }
        if (length > 0) {
            int position = indexBase + (index + length - 2);
            if (lengthFromTable) {
                ++position;
            }
            int count = 1;
            char c = (char) (seedChar + seed);
            sb.append(c);
            while (count < length) {
                if (byteTable != null) {
                    c = (char) (((byte) (byteTable[position] + shift) ^ mask) + c);
                } else {
                    c = (char) (((short) (shortTable[position] + shift) ^ mask) + c);
                }
                sb.append(c);
                count++;
                position--;
            }
        }
        return sb.toString();
    }
}
