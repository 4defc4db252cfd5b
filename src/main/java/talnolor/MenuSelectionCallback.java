package talnolor;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Passes a selected item of the popup's menu to the helper's click listener; without a listener
 * the selection is not handled.
 */
public final class MenuSelectionCallback implements MenuBuilder.Callback {
    public final PopupMenuHelper helper;

    public MenuSelectionCallback(PopupMenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
        return helper.listener != null && helper.listener.onMenuItemClick(item);
    }

    @Override
    public void onMenuModeChange(@NonNull MenuBuilder menu) {
    }
}
