/*
 * A shared flow collector whose emit discards the value, leaves the continuation untouched and
 * returns UnitValue.INSTANCE at once.
 */
package talnolor;

/**
 * Ignores every emitted value.
 */
public final class NoOpCollector implements FlowCollector2<Object> {
    public static final NoOpCollector INSTANCE = new NoOpCollector();

    @Override
    public Object emit(Object value, CoroutineContinuation<? super UnitValue> completion) {
        return UnitValue.INSTANCE;
    }
}
