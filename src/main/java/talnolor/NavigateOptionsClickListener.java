/*
 * Handles the confirm click of the navigation options dialog. It saves the push and reminder
 * checkbox states as preferences, then starts navigation through the dialog's listener, asking for
 * notification permission first when push is chosen.
 */
package talnolor;

import android.content.DialogInterface;
import android.widget.CheckBox;

import de.talnolor.spf.R;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.NavigateOptionsHandler;
import de.talnolor.utils.UiUtils;

public class NavigateOptionsClickListener implements DialogInterface.OnClickListener {

    public final NavigateOptionsDialog owner;
    public final boolean pushOptionEnabled;
    public final boolean reminderOptionEnabled;

    public NavigateOptionsClickListener(NavigateOptionsDialog owner, boolean pushOptionEnabled, boolean reminderOptionEnabled) {
        this.owner = owner;
        this.pushOptionEnabled = pushOptionEnabled;
        this.reminderOptionEnabled = reminderOptionEnabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An option counts as chosen only when its checkbox exists and the option is enabled.
        // Otherwise it stays false and its preference is left unchanged.
        boolean withPush = false;
        boolean withReminder = false;
        CheckBox pushCheckBox = owner.pushCheckBox;
        if (pushCheckBox != null && pushOptionEnabled) {
            withPush = pushCheckBox.isChecked();
            // Stored as the text "true" or "false".
            owner.preferences.put("NavigateOptionPush", "" + withPush);
        }
        CheckBox reminderCheckBox = owner.reminderCheckBox;
        if (reminderCheckBox != null && reminderOptionEnabled) {
            withReminder = reminderCheckBox.isChecked();
            owner.preferences.put("NavigateOptionReminder", "" + withReminder);
        }
        NavigateOptionsDialog.Listener listener = owner.listener;
        if (listener != null) {
            // The listener must be a NavigateOptionsHandler, or this cast throws
            // ClassCastException.
            NavigateOptionsHandler handler = (NavigateOptionsHandler) listener;
            ConnectionDetailsScreen screen = handler.callback.this$0;
            ConnectionData connection = handler.connection;
            int requestCode = ConnectionDetailsScreen.REQUEST_CODE;
            boolean expiring = screen.isExpiring(connection);
            // An expiring connection only adds a toast. Navigation still starts below through the
            // else branch, with the chosen flags.
            if ((withPush || withReminder) && expiring) {
                UiUtils.showToast(handler.callback.this$0.getContext(), R.string.haf_navigation_reminder_expiration_message);
            }
            // Push on a connection that is not expiring waits for the notification permission
            // helper to run the lambda. The flags are copied into locals because the originals are
            // reassigned and so cannot be captured.
            if (withPush && !expiring) {
                boolean push = withPush;
                boolean reminder = withReminder;
                NotificationPermissionHelper.runWithPermission(handler.callback.this$0.requireContext(),
                        () -> handler.startNavigation(push, reminder));
            } else {
                handler.startNavigation(withPush, withReminder);
            }
        }
    }
}
