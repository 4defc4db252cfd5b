package talnolor;

/**
 * ContextValueWriter fixed to WriteResult; adds no members.
 */
public interface OutcomeCallback<T> extends ContextValueWriter<T, WriteResult> {

}
