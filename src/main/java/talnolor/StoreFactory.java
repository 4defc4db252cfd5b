/*
 * Creates a named data store for one class, scope and byte converter pair.
 */
package talnolor;

public interface StoreFactory {

    <T> DataStore<T> create(String storeName, Class<T> dataClass, StoreScope connectionIdentifier, TypePair<T, byte[]> converterPair);
}
