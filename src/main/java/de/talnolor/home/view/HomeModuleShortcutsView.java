/*
 * Builds a list of navigation shortcuts for the home screen from the menu configuration and hands
 * a tapped shortcut's tag to a navigation handler. The constructor reads the configured action
 * items into entries, resolving each title and icon once, then wires a list view to an adapter and
 * a click listener that both index that same list by position. navigationHandler is not set by the
 * constructor and must be assigned before any item is tapped, or the click listener throws.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.app.menu.MenuConfigKt;
import de.talnolor.app.menu.NavigationMenuBuilder;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ViewUtils;

import talnolor.AppResources;
import talnolor.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleShortcutsView extends HomeModuleView {
    
    /**
     * One shortcut: the tag sent to navigation, plus the display text and icon already resolved
     * from resources.
     */
    public static class ShortcutEntry {
        public final String tag;
        public final CharSequence title;
        public final Drawable icon;
    
        public ShortcutEntry(String tag, CharSequence title, Drawable icon) {
            this.tag = tag;
            this.title = title;
            this.icon = icon;
        }
    }

    /**
     * Reads the outer entries list by position and inflates a new row on every call, with no reuse
     * of earlier rows.
     */
    public class ShortcutAdapter extends ItemAdapter {

        @Override
        public int getCount() {
            return entries.size();
        }

        /**
         * Throws rather than returning a placeholder, so any request for an empty view fails with
         * a message pointing to the menu configuration.
         */
        @Override
        public View getEmptyView(ViewGroup parent) {
            throw new IllegalArgumentException("HomeModuleShortcutsView seems to be missing configuration! See MenuConfig.kt");
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            ShortcutEntry item = entries.get(position);
            View v = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_home_module_shortcuts_item, parent, false);

            TextView txtTitle = v.findViewById(de.talnolor.spf.R.id.home_module_shortcuts_item_title);
            ViewUtils.setText(txtTitle, item.title);

            ImageView imgIcon = v.findViewById(de.talnolor.spf.R.id.home_module_shortcuts_item_icon);
            ViewUtils.setImageDrawable(imgIcon, item.icon);

            return v;
        }
    }
    
    public class ShortcutClickListener implements CustomListView.OnItemClickListener {
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            // Guards the precondition that the owner assigned navigationHandler after
            // construction.
            if (navigationHandler == null) {
                throw new RuntimeException("navigationHandler was null! Did you call init()?");
            }

            navigationHandler.performNavigation(getContext(), entries.get(position).tag);
        }
    }
    
    /**
     * Assigned from outside after construction; stays null until then.
     */
    public MainNavigationHandler navigationHandler;
    public final List<ShortcutEntry> entries = new ArrayList<>();
    
    public HomeModuleShortcutsView(Context context) {
        super(context, null, 0);

        entries.clear();
    
        NavigationMenuBuilder builder = new NavigationMenuBuilder();
        MenuConfigKt.homeModuleShortcuts(builder);
    
        // Only ActionBuilder items become entries and other builder item kinds are skipped, so a
        // configuration without actions leaves entries empty.
        for (NavigationMenuBuilder.BaseEntryBuilder item : builder.getItems())
        {
            if (item instanceof NavigationMenuBuilder.ActionBuilder) {
                String tag = item.getTag();
                String title = getContext().getString(((NavigationMenuBuilder.ActionBuilder) item).getTitle());
                Drawable drawable = AppResources.getDrawable(getContext(), ((NavigationMenuBuilder.ActionBuilder) item).getIcon());
    
                entries.add(new ShortcutEntry(tag, title, drawable));
            }
        }

        // Lets shortcut rows draw outside this view's bounds instead of being clipped.
        setClipChildren(false);
        inflateContent(R.layout.haf_view_home_module_shortcuts);

        CustomListView list = findViewById(de.talnolor.spf.R.id.home_module_shortcuts_list);
        list.setOnItemClickListener(new ShortcutClickListener());
        list.setAdapter(new ShortcutAdapter());
    }

    /**
     * Returning 0 clears the background, so this module has no card background; the base
     * constructor calls this method, which is why the override takes effect.
     */
    @Override
    public int getBackgroundResource() {
        return 0;
    }
}
