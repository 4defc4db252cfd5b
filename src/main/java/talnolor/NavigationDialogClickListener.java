/*
 * Handles a choice in a dialog of stack navigation actions. It dismisses the dialog, selects the
 * chosen action on the fragment's screen navigation, saves its tag as the main stack and then
 * calls the optional callback.
 */
package talnolor;

import android.content.DialogInterface;

import de.talnolor.app.menu.navigationactions.StackNavigationAction;
import de.talnolor.app.screennavigation.ScreenNavigation;

public final class NavigationDialogClickListener implements DialogInterface.OnClickListener
{
    public final SettingsFragment.MainStackItem tabs;
    public final SettingsFragment.SettingsItem.Callback callback;


    public NavigationDialogClickListener(SettingsFragment.MainStackItem tabs, SettingsFragment.SettingsItem.Callback callback) {
        this.tabs = tabs;
        this.callback = callback;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the index of the chosen action in tabs.actions.
        StackNavigationAction entry = tabs.getActions().get(which);
        // The view host is only touched while the fragment is added; otherwise only the tag is
        // stored.
        if (tabs.getFragment().isAdded()) {
            TalnolorScreen screen = tabs.getFragment();
            ((ScreenNavigation) screen.getViewHost()).selectedEntry = entry;
        }
        // remember the chosen main stack
        KeyValueStore store = SettingsRegistry.INSTANCE.getMap("appstack");
        String tag = entry.getTag();
        store.put("mainstack", tag);
        // The callback may be null; when set, it runs after the tag is stored.
        if (callback != null) {
            callback.apply();
        }
    }
}
