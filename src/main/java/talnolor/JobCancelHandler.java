/*
 * Resumes a waiting continuation with the unit value when invoked on cancellation; the
 * cancellation cause is not passed on.
 */
package talnolor;

public final class JobCancelHandler extends AbstractJob {
   @Override
   public void onCancel(Throwable cause) {
      this.continuation.resumeWith(UnitValue.INSTANCE);
   }

   public final Completion<UnitValue> continuation;

   public JobCancelHandler(Completion<? super UnitValue> continuation) {
      this.continuation = (Completion<UnitValue>) continuation;
   }

   @Override
   public Object invoke(Object o) {
      // Any argument that is not a Throwable or null throws ClassCastException here.
      onCancel((Throwable) o);
      return UnitValue.INSTANCE;
   }
}
