/*
 * Records a feedback prompt on the owning SmartReviewManager whenever the dialog is dismissed.
 */
package talnolor;

import android.content.DialogInterface;

/**
 * Notifies the review manager when the dialog is dismissed.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final SmartReviewManager.SmartReviewCondition condition;

    public DialogDismissListener(final SmartReviewManager.SmartReviewCondition condition) {
        this.condition = condition;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        SmartReviewManager.SmartReviewCondition condition = this.condition;
        if (condition != null) {
            // Expects the condition to be a CallbackDispatcher2 whose owner is a
            // SmartReviewManager; any other type throws ClassCastException, while a null condition
            // makes the dismissal a no-op.
            SmartReviewManager reviewManager = (SmartReviewManager) ((CallbackDispatcher2) condition).owner;
            reviewManager.recordFeedbackPrompt();
        }
    }
}
