/*
 * Comparable sequence of SequenceItem entries offering positional access, index lookup, a
 * membership test, a start value per position and a HeaderAdapter iterator.
 */
package talnolor;

public interface ListItemSequence extends Comparable<ListItemSequence> {
    HeaderAdapter getIterator();

    int indexOf(SequenceItem headItem);

    int getStart(int pos);

    int size();

    SequenceItem get(int pos);

    boolean contains(SequenceItem spot);
}
