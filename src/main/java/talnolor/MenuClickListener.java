/*
 * Forwards item selections from a MenuBuilder to the owner's listener, which is read at each call.
 * It returns false when no listener is set, so the selection counts as unhandled, and it ignores
 * menu mode changes.
 */
package talnolor;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public class MenuClickListener implements MenuBuilder.Callback {

    public final PopupMenuHelper owner;

    public MenuClickListener(PopupMenuHelper menuHelper) {
        owner = menuHelper;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        if (owner.listener != null) {
            return owner.listener.onMenuItemClick(item);
        }
        return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {}
}
