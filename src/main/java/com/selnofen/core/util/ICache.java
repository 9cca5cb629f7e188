/*
 * The contract for a keyed cache: put, get, remove, size and clearing every entry.
 */
package com.selnofen.core.util;

/**
 * A cache of values by key, measured in the units of its implementation.
 */
public interface ICache<K, V> {

    void clearAll();

    void put(K key, V value);

    V remove(K key);

    int size();

    V get(K key);
}
