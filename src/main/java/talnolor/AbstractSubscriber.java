/*
 * Base value receiver kept in a list node; subclasses supply subscribeTo, offerResult always
 * returns ChecksumUtils.MARKER, and createErrorHandler returns null unless overridden.
 */
package talnolor;

public abstract class AbstractSubscriber<E> extends ListNode implements ValueReceiver<E> {

    @Override
    public Object offerResult() {
        return ChecksumUtils.MARKER;
    }

    public abstract void subscribeTo(ClosedSignal<?> source);

    public OneArgFunction<Throwable, VoidResult> createErrorHandler(E value) {
        return null;
    }

}
