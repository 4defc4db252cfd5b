/*
 * Lets a lazily held MessageLite stand in for the message itself: equals, hashCode and toString
 * all delegate to getMessageLite. The nested iterator and entry types let callers walk a map whose
 * values are LazyField objects and see message values instead, and replace such a value through
 * the entry.
 */
package talnolor;

import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Lazily held {@link MessageLite} value; equality, hash code and string form are those of the message.
 */
public class LazyField extends LazyValueHolder {

    public MessageLite getMessageLite() {
        return setIfAbsent(null);
    }

    @Override
    public boolean equals(Object obj) {
        return getMessageLite().equals(obj);
    }

    @Override
    public int hashCode() {
        return getMessageLite().hashCode();
    }

    @Override
    public String toString() {
        return getMessageLite().toString();
    }

    public static class LazyFieldEntry<K> implements Entry<K, Object> {

        public Entry<K, LazyField> entry;

        public LazyFieldEntry(Entry<K, LazyField> entry) {
            this.entry = entry;
        }

        public K getKey() {
            return entry.getKey();
        }

        public Object getValue() {
            LazyField field = entry.getValue();
            // An entry mapped to a null LazyField reports a null value rather than failing.
            if (field == null) {
                return null;
            }
            return field.getMessageLite();
        }

        @Override
        public Object setValue(Object value) {
            // A null value also fails this check, since instanceof is false for null.
            if (!(value instanceof MessageLite)) {
                throw new IllegalArgumentException(
                        "LazyField now only used for MessageSet, "
                                + "and the value of MessageSet must be an instance of MessageLite");
            }
            LazyField field = entry.getValue();
            MessageLite newValue = (MessageLite) value;
            // The previous value is read from first directly, not through getMessageLite, so the
            // result is whatever first held at this moment.
            MessageLite previous = field.first;
            // Clearing second drops the old serialized form so it cannot disagree with the
            // new value.
            field.second = null;
            field.first = newValue;
            return previous;
        }
    }

    public static class LazyFieldIterator<K> implements Iterator<Entry<K, Object>> {

        public Iterator<Entry<K, Object>> iterator;

        public LazyFieldIterator(Iterator<Entry<K, Object>> iterator) {
            this.iterator = iterator;
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public Entry<K, Object> next() {
            Entry entry = iterator.next();
            // Only entries whose value is a LazyField are wrapped; all others are returned
            // unchanged.
            return (entry.getValue() instanceof LazyField ? new LazyFieldEntry((Entry) entry) : entry);
        }

        @Override
        public void remove() {
            // Removal goes to the wrapped iterator, so it changes the backing collection.
            iterator.remove();
        }
    }
}
