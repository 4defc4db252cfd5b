package talnolor;

/**
 * ValueWriter2 fixed to WriteResult; adds no members.
 */
public interface OutcomeCallback<T> extends ValueWriter2<T, WriteResult> {

}
