/*
 * One dialog button listener whose behaviour is picked by an int kind, with three shared instances
 * for the cases. Kind 0 reports a cancelled date picker change through Webbug and does not call
 * dismiss itself; any other kind dismisses the dialog.
 */
package talnolor;

import android.content.DialogInterface;

import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
	public static final DialogDismissClickListener TRACKING_CANCEL_LISTENER = new DialogDismissClickListener(0);
	public static final DialogDismissClickListener DISMISS_LISTENER = new DialogDismissClickListener(1);
	public static final DialogDismissClickListener DISMISS_DEFAULT_LISTENER = new DialogDismissClickListener(2);

	public final int kind;

	public DialogDismissClickListener(int kind) {
		this.kind = kind;
	}

	@Override // android.content.DialogInterface.OnClickListener
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Kind 2 has no case of its own and falls to default, so DISMISS_DEFAULT_LISTENER acts
		// exactly like DISMISS_LISTENER.
		switch (this.kind) {
			case 0:
				Webbug.trackEvent("datepicker-changed",
						new Webbug.Param("type", "cancelled"));
				return;
			case 1:
			default:
				int i3 = ConnectionDetailsScreen.NO_FLAGS;
				dialogInterface.dismiss();
				return;
		}
	}
}
