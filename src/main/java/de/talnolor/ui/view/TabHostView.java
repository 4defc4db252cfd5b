/*
 * Extends the platform TabHost so that tabs are built from a list of TabDefinition entries whose
 * screens are held by a TabManager, optionally with a ViewPager. Callers must call setup first,
 * which creates the TabManager, and then setTabDefinitions. setTabDefinitions rebuilds every tab,
 * restores the last selected tab stored under a key made of all tab tags, and hides the tab bar
 * unless there are at least two tabs. The selected tab is written back to the "tabhost" store when
 * the view is detached from the window.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.keyvalue.KeyValueStore;
import app.core.keyvalue.KeyValueStoreImpl;
import app.core.screen.BaseScreen;
import app.core.storage.StoreProvider;
import app.core.ui.TabDefinition;
import app.core.ui.tabs.TabManager;
import app.core.util.ViewUtils;

import de.talnolor.common.R;

import java.util.List;

import q.l.a.p_2;

public class TabHostView extends TabHost {
    /**
     * Set only by setTabDefinitions. rebuildTabs, buildTabKey and createTabIndicator read it, so
     * it must be set before any of them runs.
     */
    public List<TabDefinition> tabDefinitions;
    /**
     * When false, the selected tab is neither restored nor saved.
     */
    public boolean saveLastTab = true;
    public TabManager tabManager;
    public TabStyle tabStyle;
    public ViewPager tabPager;
    /**
     * Kept here so that initTabManager can hand the listener to each newly created TabManager.
     */
    public TabHost.OnTabChangeListener tabChangeListener;
    /**
     * The tab bar is shown only when this is true and the manager holds more than one tab.
     */
    public boolean showTabWidget = true;

    public TabHostView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * creates a TabIndicator view with layout as given and uses the text and
     * icon as given
     */
    public View createTabIndicator(int tabTitleId, int iconResId, int layoutId,
            int tabNumber) {
        // Inflated against the tabs container without attaching it, so the layout parameters apply
        // while TabHost adds the view itself. The layout root must be a TextView for the casts to
        // hold. The description gets the title, the 1-based position and the total, for example
        // the title, 2 and 3 for the second of three tabs.
        View result = LayoutInflater.from(getContext())
                .inflate(layoutId, (ViewGroup) findViewById(android.R.id.tabs),
                        false);
        ((TextView) result).setText(tabTitleId);
        ((TextView) result).setContentDescription(getResources()
                .getString(R.string.haf_descr_tabhostview_tabdescription,
                        getContext().getString(tabTitleId), tabNumber,
                        tabDefinitions.size()));
        // 0 means no icon, and the TEXT style always passes 0, so its indicator shows only the
        // title.
        if (iconResId != 0) {
            ((TextView) result).setCompoundDrawablesWithIntrinsicBounds(
                    getContext().getDrawable(iconResId), null, null, null);
        }
        return result;
    }

    /**
     * clear all tabs and re-create tabs based on information in tabDefinitions
     */
    public final void rebuildTabs() {
        // Both the platform tabs and the manager's list are emptied so that the manager's entries
        // stay aligned by index with the tabs added below.
        clearAllTabs();
        tabManager.tabs.clear();
        int tabNumber = 1;
        for (TabDefinition def : tabDefinitions) {
            TabHost.TabSpec tab;
            if (tabStyle == TabStyle.TEXT) {
                tab = newTabSpec(def.tag).setIndicator(
                        createTabIndicator(def.titleResId, 0,
                                de.talnolor.android.R.layout.haf_tabhost_indicator_text, tabNumber));
            } else if (tabStyle == TabStyle.ICON) {
                TabHost.TabSpec iconTab = newTabSpec(def.tag);
                // icon-only indicator, the title is used for the content description
                ImageView iv = (ImageView) LayoutInflater.from(getContext())
                        .inflate(de.talnolor.android.R.layout.haf_tabhost_indicator_icon,
                                (ViewGroup) findViewById(android.R.id.tabs), false);
                iv.setImageResource(def.iconResId);
                iv.setContentDescription(getResources()
                        .getString(R.string.haf_descr_tabhostview_tabdescription,
                                getContext().getString(def.titleResId), tabNumber,
                                tabDefinitions.size()));
                tab = iconTab.setIndicator(iv);
            } else if (tabStyle == TabStyle.HOME_MODULE) {
                tab = newTabSpec(def.tag).setIndicator(
                        createTabIndicator(def.titleResId, def.iconResId,
                                de.talnolor.android.R.layout.haf_tabhost_indicator_home_module,
                                tabNumber));
            } else {
                // CUSTOM, and a style that was never set, use the text layout but keep the icon.
                tab = newTabSpec(def.tag).setIndicator(
                        createTabIndicator(def.titleResId, def.iconResId,
                                de.talnolor.android.R.layout.haf_tabhost_indicator_text, tabNumber));
            }
            TabManager manager = this.tabManager;
            BaseScreen screen = def.screen;
            Bundle bundle = new Bundle();
            // The TabHost content is an empty placeholder; the screen itself is stored in the
            // TabInfo. Each tab gets a fresh empty Bundle, and a null screen gives a null class.
            tab.setContent(new TabManager.EmptyTabFactory(manager.tabHost.getContext()));
            TabManager.TabInfo info = new TabManager.TabInfo(tab.getTag(),
                    screen != null ? screen.getClass() : null, bundle);
            info.screen = screen;
            manager.tabs.add(info);
            manager.tabHost.addTab(tab);
            manager.notifyDataSetChanged();
            tabNumber++;
        }
    }

    /**
     * Joins the tags in order: tags "cr" and "loc" give "tab|cr|loc". A different order or another
     * set of tabs gives another key, so each tab set remembers its own last tab.
     */
    public final String buildTabKey() {
        String key = "tab";
        for (int i = 0; i < tabDefinitions.size(); i++) {
            key += '|' + tabDefinitions.get(i).tag;
        }
        return key;
    }

    /**
     * Enables/disables tabs of the tabview.
     * Currently not implemented.
     *
     * @param enabled true if the tabs should be enabled, false otherwise.
     */
    public void setTabsEnabled(boolean enabled) {
    }

    /**
     * Stores the currently selected tab under the key of this tab set.
     */
    public void saveTabState() {
        // The tag is stored only when saving is enabled and a tab is currently selected.
        KeyValueStore store = StoreProvider.getStore("tabhost");
        if (saveLastTab && getCurrentTabTag() != null) {
            ((KeyValueStoreImpl) store).put(buildTabKey(), getCurrentTabTag());
        }
    }

    public final void initTabManager(p_2 fm) {
        // The pager is looked up only once. If it is found, its layout id is replaced with a
        // generated one; if not, the manager is created without a pager.
        if (tabPager == null) {
            tabPager = (ViewPager) findViewById(R.id.tabpager);
            if (tabPager != null) {
                tabPager.setId(ViewUtils.generateViewId());
            }
        }
        tabManager = new TabManager(fm, this, tabPager);
        // Previous tabs are removed, and the stored listener is applied again so that it reaches
        // the new manager.
        clearAllTabs();
        setOnTabChangeListener(tabChangeListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        saveTabState();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable result = super.onSaveInstanceState();
        return result;
    }

    public void setOnTabChangeListener(
            TabHost.OnTabChangeListener l) {
        tabChangeListener = l;
        if (tabManager != null) {
            tabManager.tabChangeListener = l;
        }
    }

    public void setSaveLastTab(boolean saveLastTab) {
        this.saveLastTab = saveLastTab;
    }

    /**
     * Set the tab defintions to be displayed within the TabHost. This only
     * works after setup was executed because the setup logic creates the
     * tabPager and tabManager needed to create sub-views.
     */
    public void setTabDefinitions(List<TabDefinition> tabDefinitions) {
        // A null list is ignored and leaves the current tabs as they are.
        if (tabDefinitions == null) {
            return;
        }
        this.tabDefinitions = tabDefinitions;

        rebuildTabs();
        if (saveLastTab) {
            KeyValueStoreImpl hs = (KeyValueStoreImpl) StoreProvider.getStore("tabhost");
            // The key is built from the new list, so a tag saved for a different tab set is not
            // restored here.
            if (hs.contains(buildTabKey())) {
                setCurrentTabByTag(hs.get(buildTabKey()));
            }
        }

        ViewUtils.setVisible(getTabWidget(),
                tabManager.getTabCount() > 1 && showTabWidget);
    }

    /**
     * Setup tab-view. Tab-Definitions can be set after the setup or at any
     * time later.
     */
    public void setup(TabStyle style, p_2 fm) {
        // The platform setup must run before tabs are added. The style is stored here because
        // rebuildTabs reads it later.
        super.setup();
        tabStyle = style;
        initTabManager(fm);
    }

    /**
     * Tab-Styles define if tab-labels should have text, icons or both
     */
    public enum TabStyle {
        /**
         * HOME_MODULE uses its own indicator layout with the icon, while CUSTOM uses the text
         * layout with the icon.
         */
        TEXT, ICON, CUSTOM,
        HOME_MODULE
    }
}
