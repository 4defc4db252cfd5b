/*
 * Wraps another continuation so that it runs under a different CollectContext: getContext returns
 * the given context, while resumeWith passes every result straight to the delegate.
 */
package talnolor;

public final class DelegatingContinuation<T> implements CoroutineContinuation<T>, CallerStackFrame {
   public final CoroutineContinuation<T> delegate;
   public final CollectContext context;

   public DelegatingContinuation(CoroutineContinuation<? super T> delegate, CollectContext context) {
      this.delegate = (CoroutineContinuation<T>) delegate;
      this.context = context;
   }

   @Override
   public CollectContext getContext() {
      return this.context;
   }

   @Override
   public void resumeWith(Object result) {
      this.delegate.resumeWith(result);
   }

   /**
    * Lets a walk over caller frames pass through this wrapper: it returns the delegate when that
    * is itself a frame, and otherwise null, which ends the chain.
    */
   @Override
   public CallerStackFrame getCallerFrame() {
      CoroutineContinuation<T> delegate = this.delegate;
      return delegate instanceof CallerStackFrame ? (CallerStackFrame) delegate : null;
   }
}
