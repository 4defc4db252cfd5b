/*
 * Dismisses the given dialog only when the review view reports state 8; every other state is
 * ignored.
 */
package talnolor;

import de.talnolor.reviews.view.SmartReviewView;

public class ReviewDialogListener implements SmartReviewView.OnStateChangedListener {

	public final androidx.appcompat.app.b dialog;

	public ReviewDialogListener(androidx.appcompat.app.b dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReviewAction(int smartReviewState) {
		if (smartReviewState == 8) {
			dialog.dismiss();
		}
	}
}
