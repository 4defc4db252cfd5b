/*
 * Shows a home module with one tab for each configured RSS feed that currently has items.
 * createTabs reads HOME_MODULE_RSS_TABS and adds a tab for each of RSS_0 to RSS_3 whose feed info
 * reports items. Each tab is backed by an RssTabFragment that builds a HomeModuleRssView from the
 * stored tab info. Refresh, visibility and content updates are forwarded to the views of the
 * existing tabs. bindLifecycle also rebuilds the tabs when a finished RSS update changes how many
 * there are.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.utils.livedata.EventKt;

import talnolor.ContentAwareListener;
import talnolor.TalnolorAppConfig;
import talnolor.TalnolorScreen;
import talnolor.Refreshable;
import talnolor.RouteSection;
import talnolor.RssIndexes;
import talnolor.RssRepository;
import talnolor.RssTabsHelper;
import talnolor.RssUpdateState;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleRssTabsView extends HomeModuleTabsView implements Refreshable, ContentAwareListener {
    public HomeModuleRssTabsView(Context context) {
        super(context, null, 0);
    }

    @Override
    public void refresh() {
        // Tabs whose fragment has no view yet are skipped, since instanceof is false for null; the
        // views refresh before the repository reloads the feeds.
        for (RouteSection tab : getTabs()) {
            if (tab.details.getView() instanceof Refreshable) {
                ((Refreshable) tab.details.getView()).refresh();
            }
        }
        RssRepository.getInstance().refreshRss(getContext());
    }

    @Override
    public void onVisibilityChanged(boolean isHidden) {
        for (RouteSection tab : getTabs()) {
            View view = tab.details.getView();
            if (view instanceof HomeModuleRssView) {
                HomeModuleRssView moduleView = (HomeModuleRssView) view;
                moduleView.setMessagesVisible(!isHidden);
                // Only a visible view subscribes to its channel and shows its stored error message
                // again.
                if (moduleView.getMessagesVisible()) {
                    moduleView.subscribeToChannel();
                    moduleView.setErrorMessage(moduleView.getErrorMessage());
                }
            }
        }
    }

    @Override
    public void onContentUpdated() {
        for (RouteSection tab : getTabs()) {
            View view = tab.details.getView();
            if (view instanceof HomeModuleRssView) {
                ((HomeModuleRssView) view).onContentUpdated();
            }
        }
    }

    @Override
    public void bindLifecycle(FragmentManager fragmentManager, LifecycleOwner owner) {
        super.bindLifecycle(fragmentManager, owner);
        // Feeds loaded after the tabs were made (e.g. by the first start's sync) bring their tabs.
        EventKt.observeContent(RssRepository.getInstance().getPublicEvents(), owner, state -> {
            // Tabs are rebuilt only when the number of tabs differs; a different set of feeds with
            // the same count keeps the current tabs.
            if (state instanceof RssUpdateState.RssUpdateFinished && createTabs().size() != getTabs().size()) {
                setTabs(createTabs());
                setupTabHost();
            }
        });
    }

    public final void addRssTab(ArrayList<RouteSection> tabs, String tabName, int rssIndex) {
        RssTabsHelper.RssTabInfo rssInfo = RssTabsHelper.getInfo(getContext(), rssIndex);
        // A feed without items gets no tab.
        if (rssInfo.itemCount > 0) {
            RssTabFragment fragment = new RssTabFragment();
            Bundle args = new Bundle();
            // The whole info object is stored under this key; getTabIndex and onCreateView read it
            // back from there.
            args.putSerializable("TabRssView.RSS_INDEX", rssInfo);
            fragment.setArguments(args);
            tabs.add(new RouteSection(tabName, rssInfo.itemCount, fragment));
        }
    }

    public List<RouteSection> createTabs() {
        ArrayList<RouteSection> newTabs = new ArrayList<>(RssIndexes.getAll().length);
        for (String tab : TalnolorAppConfig.instance.getStringArray("HOME_MODULE_RSS_TABS", "")) {
            // Unknown entries are ignored; an entry listed twice adds its tab twice.
            switch (tab) {
                case "RSS_0":
                    addRssTab(newTabs, "TAB_0", 0);
                    break;
                case "RSS_1":
                    addRssTab(newTabs, "TAB_1", 1);
                    break;
                case "RSS_2":
                    addRssTab(newTabs, "TAB_2", 2);
                    break;
                case "RSS_3":
                    addRssTab(newTabs, "TAB_3", 3);
                    break;
            }
        }
        return newTabs;
    }

    public static class RssTabFragment extends TalnolorScreen {
        /** The RSS slot of this tab, as written by addRssTab. */
        public int getTabIndex() {
            return ((RssTabsHelper.RssTabInfo) requireArguments().getSerializable("TabRssView.RSS_INDEX")).rssIndex;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            HomeModuleRssView rssView = RssTabsHelper.createView(requireContext(), getTabIndex(), (RssTabsHelper.RssTabInfo) requireArguments().getSerializable("TabRssView.RSS_INDEX"), false);
            // Bound to the fragment's view lifecycle owner rather than to the fragment itself.
            rssView.bindLifecycle(getChildFragmentManager(), getViewLifecycleOwner());
            return rssView;
        }
    }
}
