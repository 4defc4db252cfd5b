/*
 * Describes one options-menu entry and its state, adds it once to an Android Menu, and dispatches
 * a selected MenuItem to the matching action's execute. The item id doubles as the hash code, and
 * getItemId reads it through hashCode. After addToMenu, setEnabled and setVisible run the stored
 * update runnable; setters called before that only change the fields, which addToMenu then copies
 * onto the new item.
 */
package talnolor;

import android.view.Menu;
import android.view.MenuItem;

import de.talnolor.app.menu.actions.SimpleMenuAction;

import java.util.List;

public abstract class MenuAction
{

    /**
     * Priorities are passed as the order of Menu.add, where lower values sort first, so
     * PRIORITY_HIGHEST (0) comes before PRIORITY_LOWEST (20).
     */
    public static final int PRIORITY_MEDIUM = 10;
    public static final int PRIORITY_HIGH = 5;
    public static final int PRIORITY_LOW = 15;
    public static final int PRIORITY_HIGHEST = 0;
    public static final int PRIORITY_LOWEST = 20;

    public final int itemId;
    public String title;
    public int titleResId;
    public int priority;
    public int iconResId;
    public boolean enabled = true;
    public boolean showAsActionIfRoom = true;
    public boolean visible = true;
    public Runnable updateListener;


    public MenuAction(int itemId) {
        this.itemId = itemId;
    }


    public abstract void execute();


    /**
     * Runs only the first action whose item id matches and returns true; with no match, or an
     * empty list, nothing runs and the result is false.
     */
    public static boolean runSelectedAction(List<MenuAction> menuActions, MenuItem item) {
        boolean result = false;
        for (MenuAction action : menuActions) {
            if (action.getItemId() == item.getItemId()) {
                action.execute();
                result = true;
                break;
            }
        }
        return result;
    }


    public String getTooltipKey() {
        return null;
    }


    public MenuAction addToMenu(Menu menu) {
        int itemId = getItemId();
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            // already contained in menu. Must not add twice
            return this;
        }
        // A nonzero title resource wins over the string title, which getTitle turns into an empty
        // string when null.
        if (getTitleResId() != 0) {
            item = menu.add(Menu.NONE, getItemId(), getPriority(), getTitleResId());
        } else {
            item = menu.add(Menu.NONE, getItemId(), getPriority(), getTitle());
        }
        item.setIcon(getIconResId());
        item.setVisible(isVisible());
        item.setShowAsAction(getShowAsActionIfRoom() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        item.setEnabled(isEnabled());
        // Replaced each time an item is actually added; the early return for an existing id leaves
        // the previous runnable in place.
        updateListener = new TaskRunnable(this, item, 4);
        return this;
    }

    @Override
    public final int hashCode() {
        return itemId;
    }


    @Override
    public final boolean equals(Object o) {
        // Apart from identity, only two SimpleMenuActions with the same item id count as equal.
        return o == this
                || (this instanceof SimpleMenuAction && o instanceof SimpleMenuAction
                        && hashCode() == o.hashCode());
    }


    public int getTitleResId() {
        return titleResId;
    }


    /**
     * Returns itemId, since hashCode is final and returns that field.
     */
    public int getItemId() {
        return hashCode();
    }


    public int getIconResId() {
        return iconResId;
    }


    public String getTitle() {
        return title != null ? title : "";
    }


    public int getPriority() {
        return priority;
    }


    public boolean getShowAsActionIfRoom() {
        return showAsActionIfRoom;
    }


    public boolean isVisible() {
        return visible;
    }


    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Runs the update runnable only when addToMenu has set one; title, icon, priority and
     * show-as-action changes do not run it.
     */
    public MenuAction setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (updateListener != null) {
            updateListener.run();
        }
        return this;
    }


    public MenuAction setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }


    public MenuAction setTitle(String title) {
        this.title = title;
        return this;
    }


    public MenuAction setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }


    public MenuAction setPriority(int priority) {
        this.priority = priority;
        return this;
    }


    public MenuAction setShowAsActionIfRoom(boolean showAsActionIfRoom) {
        this.showAsActionIfRoom = showAsActionIfRoom;
        return this;
    }


    public MenuAction setVisible(boolean visible) {
        this.visible = visible;
        if (updateListener != null) {
            updateListener.run();
        }
        return this;
    }
}
