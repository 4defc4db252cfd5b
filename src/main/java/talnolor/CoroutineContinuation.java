package talnolor;

/**
 * Interface representing a continuation after a suspension point that returns a value of type {@code T}.
 */
public interface CoroutineContinuation<T> {
  CollectContext getContext();

  /**
   * The outcome is untyped, so callers and implementations must agree on its shape.
   */
  void resumeWith(Object outcome);
}
