package talnolor;

/**
 * Takes values one at a time through emit, which follows the suspend-function shape: a
 * continuation in, an Object out.
 */
public interface SuspendConsumer<T> {
    Object emit(T t, CoroutineContinuation<? super Unit> coroutineContinuation);
}
