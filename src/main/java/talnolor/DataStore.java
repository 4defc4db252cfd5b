/*
 * Declares the operations a list-like value of type T must offer: create, count, compare, swap,
 * clear, and move its contents to and from message writers and readers.
 */
package talnolor;

public interface DataStore<T> {
    T create();

    int count(T list);

    boolean exists(T list);

    void write(T list, byte[] data, int resultId, int startBit, DecodeHelper.State callback);

    boolean same(T one, T other);

    void swap(T one, T other);

    void load(T source, MessageWriter destination) throws CodedOutput.WriteException;

    int size(T source);


    void fetch(T list, MessageReader data, ParseContext callback) throws MessageParseException;

    void delete(T list);
}
