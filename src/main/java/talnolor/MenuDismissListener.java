package talnolor;

import android.widget.PopupWindow;

/**
 * Dismiss listener of the popup of a {@link PopupMenuHelper}; the helper has nothing to do when
 * its popup closes.
 */
public final class MenuDismissListener implements PopupWindow.OnDismissListener {
    public final PopupMenuHelper helper;

    public MenuDismissListener(PopupMenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss() {
    }
}
