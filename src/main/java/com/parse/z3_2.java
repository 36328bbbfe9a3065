package com.parse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Map of keys to weakly held values; a value can vanish once nothing else references it, so a
 * stored key may later read as absent.
 */
class z3_2<K, V> {

    private HashMap<K, WeakReference<V>> a;

    public z3_2() {
        a = new HashMap<>();
    }

    public V a(K key){
        WeakReference<V> reference = a.get(key);
        if (reference == null){
            return null;
        }
        // A collected value leaves a dead entry; it is removed here so the map does not keep
        // growing with empty references.
        V value = reference.get();
        if (value == null){
            a.remove(key);
        }
        return value;
    }

    public void b(K key, V value){
        a.put(key, new WeakReference<V>(value));
    }

    public void c(K key){
        a.remove(key);
    }
}
