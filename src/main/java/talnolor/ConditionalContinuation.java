package talnolor;

public final class ConditionalContinuation<T> extends ScopedTask<T> {
   public ConditionalContinuation(CollectContext context, Resumable<? super T> continuation) {
      super(context, continuation);
   }

   // a cancelled child is ignored, any other failure cancels this task
   @Override
   public boolean isRecoverable(Throwable cause) {
      if (cause instanceof ChildCancelException) {
         return true;
      } else {
         // Any failure other than a cancelled child is recoverable only if cancelWithCause returns
         // true.
         return this.cancelWithCause(cause);
      }
   }
}
