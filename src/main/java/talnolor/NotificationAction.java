package talnolor;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Action of a notification: an icon, a title and the {@link PendingIntent}
 * to be fired when the action is invoked.
 */
public class NotificationAction {

    public final int semanticAction;
    public final ConstantsHolder[] dataOnlyRemoteInputs;
    public final ConstantsHolder[] remoteInputs;
    public final Bundle extras;
    public IconCompat icon;
    public CharSequence title;
    public PendingIntent actionIntent;
    public boolean mayBeCancelable;
    @Deprecated
    public int iconResId;
    public boolean allowGeneratedReplies;
    public final boolean showsUserInterface;

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        IconCompat iconCompat;
        // Resource id 0 means the action has no icon.
        if (icon == 0) {
            iconCompat = null;
        } else {
            iconCompat = IconCompat.createWithResource(null, "", icon);
        }
        Bundle bundle = new Bundle();
        this.mayBeCancelable = true;
        this.icon = iconCompat;
        // Type 2 is IconCompat's resource type. Only resource icons fill the deprecated iconResId.
        if (iconCompat != null && iconCompat.getType() == 2) {
            this.iconResId = iconCompat.getResId();
        }
        // The title is stored length-limited, never as passed.
        this.title = NotificationBuilder.limitCharSequenceLength(title);
        this.actionIntent = intent;
        this.extras = bundle;
        this.remoteInputs = null;
        this.dataOnlyRemoteInputs = null;
        // Defaults: generated replies allowed, no semantic action, no remote inputs, no UI shown.
        this.allowGeneratedReplies = true;
        this.semanticAction = 0;
        this.mayBeCancelable = true;
        this.showsUserInterface = false;
    }

    /**
     * Get the icon to display for this action.
     *
     * @return the {@link IconCompat} representation of the icon
     */
    public IconCompat getIconCompat() {
        // The icon is built lazily when only the deprecated iconResId was set.
        if (icon == null
                && iconResId != 0) {
            icon = IconCompat.createWithResource(null, "", iconResId);
        }
        return icon;
    }
}
