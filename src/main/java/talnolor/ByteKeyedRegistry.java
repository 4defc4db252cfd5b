/*
 * Keeps lists of RegistryEntry objects in a concurrent map keyed by byte arrays. Raw arrays
 * compare by identity, so every key is wrapped in ByteArrayKey, whose equals and hashCode use the
 * array contents. A lookup builds a new wrapper from the caller's bytes and finds the list stored
 * under equal contents. Keys are copied when wrapped and when an entry is built or read, so later
 * changes to a caller's array never alter a stored key.
 */
package talnolor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class ByteKeyedRegistry<P> {

    /**
     * Nothing in this class adds to the map, and getEntries returns a stored list itself, not a
     * copy, so callers share that list with the map.
     */
    public final ConcurrentMap<ByteKeyedRegistry.ByteArrayKey, List<ByteKeyedRegistry.RegistryEntry<P>>> entries = new ConcurrentHashMap<>();
    public ByteKeyedRegistry.RegistryEntry<P> entry;
    public final Class<P> payloadType;

    public ByteKeyedRegistry(Class<P> payloadType) {
        this.payloadType = payloadType;
    }

    /**
     * A key with no list yields Collections.emptyList(), which is immutable, rather than null.
     */
    public List<ByteKeyedRegistry.RegistryEntry<P>> getEntries(byte[] key) {
        List<ByteKeyedRegistry.RegistryEntry<P>> list = this.entries.get(new ByteKeyedRegistry.ByteArrayKey(key));
        return list == null ? Collections.emptyList() : list;
    }

    public List<ByteKeyedRegistry.RegistryEntry<P>> getAllEntries() {
        return this.getEntries(KeyPrefixes.EMPTY);
    }

    public static final class RegistryEntry<P> {

        public final P value;

        public final byte[] key;

        public final EntryInfo info;

        public final EntryExtra extra;

        public RegistryEntry(P value, byte[] key, EntryInfo info, EntryExtra extra, int id) {
            this.value = value;
            this.key = Arrays.copyOf(key, key.length);
            this.info = info;
            this.extra = extra;
        }

        public final byte[] getKey() {
            if (this.key == null) {
                return null;
            } else {
                return Arrays.copyOf(this.key, this.key.length);
            }
        }
    }

    public static class ByteArrayKey implements Comparable {

        public final byte[] bytes;

        public ByteArrayKey(byte[] bytes) {
            this.bytes = Arrays.copyOf(bytes, bytes.length);
        }

        @Override
        public int compareTo(Object other) {
            // Orders by length first, then by the first differing byte taken as a signed value.
            // For example, {1,2} sorts before {1,2,3} (2 - 3 = -1), and {5} sorts after {(byte)
            // 0x80} because 5 - (-128) = 133. An argument that is not a ByteArrayKey fails the
            // cast with ClassCastException.
            ByteKeyedRegistry.ByteArrayKey that = (ByteKeyedRegistry.ByteArrayKey) other;
            byte[] own;
            if (this.bytes.length != that.bytes.length) {
                own = this.bytes;
                return own.length - that.bytes.length;
            } else {
                for (int i = 0; i < this.bytes.length; ++i) {
                    own = this.bytes;
                    if (own[i] != that.bytes[i]) {
                        return own[i] - that.bytes[i];
                    }
                }
                return 0;
            }
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ByteKeyedRegistry.ByteArrayKey)) {
                return false;
            } else {
                ByteKeyedRegistry.ByteArrayKey that = (ByteKeyedRegistry.ByteArrayKey) other;
                return Arrays.equals(this.bytes, that.bytes);
            }
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(this.bytes);
        }

        @Override
        public String toString() {
            return MiscUtils2.bytesToHexLower(this.bytes);
        }
    }
}
