/*
 * A pair of a key and a value.
 */
package kd.wtc.wtbs.common.util;

import java.io.Serializable;

/**
 * Key and value are fixed at construction and either may be null; equals is inherited, so tuples
 * compare by identity.
 */
public class Tuple<K, V> implements Serializable {

    private static final long serialVersionUID = 4311625207834427563L;

    private final K key;
    private final V value;

    public Tuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Key 1 and value "a" give (1, a).
        return "(" + key + ", " + value + ")";
    }
}
