/*
 * Declares a result callback and a resume step that takes a continuation.
 */
package talnolor;

public interface ContinuationCallback
{
    void onResult(Object result);

    Object resume(Object result, CoroutineContinuation<? super Unit> continuation);
}
