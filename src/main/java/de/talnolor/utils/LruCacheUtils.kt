/*
 * Adds a get-or-compute helper to LruCache that caches each produced value.
 */
package de.talnolor.utils

import android.util.LruCache

import talnolor.Producer

inline fun <Key, Value> LruCache<Key, Value>.getOrPut(key: Key, valueProducer: Producer<Value>): Value =
    get(key) ?: valueProducer.invoke().also { put(key, it) }
