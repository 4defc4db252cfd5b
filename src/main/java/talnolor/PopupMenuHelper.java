/*
 * Popup menu in which a MenuBuilder holds the items and a MenuPopupHelper shows them at the anchor
 * view. Selection and dismissal go to callback objects that receive this helper, and listener
 * holds the caller's click handler. Inflate items through getMenuInflater before calling show.
 */
package talnolor;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

/**
 * Popup menu built on the appcompat menu classes.
 * <p>
 * Use {@link #getMenuInflater()} to get a <code>MenuInflater</code> for this menu.
 */
public class PopupMenuHelper {

    public final Context context;
    public final MenuBuilder menuBuilder;
    public final MenuPopupHelper menuHelper;
    public OnMenuItemClickListener listener;

    public PopupMenuHelper(Context context, View anchor) {
        // The theme's popupMenuStyle is passed to MenuPopupHelper to style the popup.
        int defStyleAttr = R.attr.popupMenuStyle;
        this.context = context;
        menuBuilder = new MenuBuilder(context);
        menuBuilder.setCallback(new MenuSelectionCallback(this));
        menuHelper = new MenuPopupHelper(context, menuBuilder, anchor, false, defStyleAttr, 0);
        menuHelper.setGravity(Gravity.NO_GRAVITY);
        menuHelper.setOnDismissListener(new MenuDismissListener(this));
    }

    /**
     * Each call returns a new inflater bound to the helper's context.
     */
    public MenuInflater getMenuInflater() {
        return new SupportMenuInflater(context);
    }

    public void show() {
        // tryShow returns false when the popup cannot be shown, which is reported as a missing
        // anchor.
        if (menuHelper.tryShow()) return;
        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
