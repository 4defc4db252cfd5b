/*
 * Map screen that shows one connection for navigation and keeps it registered in the view model
 * while the view exists. The constructor creates a menu action that stays hidden until onStart
 * finds no parent view. applyConfiguration lays out the map content. setupObservers does one of
 * three things: adopts the navigator's route and observes the selection, binds a navigation
 * manager to the lifecycle, or only observes the selection. setConnection pushes a connection into
 * the lazily created NavigateMapContent and its pager, and onDestroyView removes the connection
 * from the view model.
 */
package talnolor;

import android.content.res.Resources;
import android.view.ViewGroup;

import de.talnolor.app.MainConfig;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.navigation.NavigationManagerProvider;
import de.talnolor.spf.R;

public class NavigationDetailsScreen extends MapScreen {
    public final MenuAction navigateAction;
    public Connection connection;
    public NavigateMapContent contentView;
    public BaseNavigator navigator;

    public static final int DEFAULT_VALUE = 0;

    public NavigationDetailsScreen() {
        setTitle(R.string.haf_details_navigate);
        setFrameLayout(true);
        // setVisible returns the action, so the field holds an action that starts hidden.
        navigateAction = addSimpleMenuAction(R.string.haf_navigation_action_details, de.talnolor.android.R.drawable.haf_action_connection, DEFAULT_VALUE, new MapLoadedRunnable(this, 19)).setVisible(false);
    }

    @Override
    public void applyConfiguration(MapConfiguration mapConfiguration) {
        super.applyConfiguration(mapConfiguration);

        NavigateMapContent map = getMapContent();
        // Margins are zeroed and the tag cleared so no leftover margin offsets the map.
        ViewGroup.LayoutParams mapParams = map.getLayoutParams();
        if (mapParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mapParams).setMargins(0, 0, 0, 0);
        }
        map.setTag(null);

        Resources resources = getResources();
        int cardPeekHeight = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default);
        int buttonHeight = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_indicator_height);
        // Bottom padding is the sum of the two dimensions, e.g. 120 px plus 24 px gives 144 px.
        setMapPadding(0, 0, 0, cardPeekHeight + buttonHeight);
        // getArguments() must be non-null here. A missing flag reads as false, so the start/stop
        // button is then not suppressed.
        getMapContent().buttonSuppressed = getArguments().getBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON");
        getMapContent().updateResumeButton();
    }

    @Override
    public void setupObservers(MapConfiguration mapConfiguration) {
        super.setupObservers(mapConfiguration);

        // When a navigator is set and has a route, that route replaces the current connection in
        // the view model. The old connection is removed first, so this screen keeps only one
        // registered.
        if (navigator != null) {
            Connection navigationConnection = navigator.routeData;
            if (navigationConnection != null) {
                getViewModel().removeConnection(connection);
                connection = navigationConnection;
                getViewModel().addConnection(connection);
            }
            observeSelection();
        } else if (MainConfig.instance.getNavigationMode() != 1) {
            // Any navigation mode other than 1 without a navigator binds a navigation manager to
            // this screen's lifecycle. Mode 1 goes straight to observing the selection.
            NavigationManagerProvider.bindToLifecycle(this, new NavigationManagerCallback(this, 9));
        } else {
            observeSelection();
        }
    }

    @Override
    public NavigateMapContent getMapContent() {
        // Created on first use and reused afterwards. requireContext() throws if the screen is not
        // attached.
        if (contentView == null) {
            contentView = new NavigateMapContent(requireContext());
        }
        return contentView;
    }

    public final void observeSelection() {
        // Observed with the view lifecycle owner, so the observer is tied to the screen's view
        // rather than to the screen itself.
        getViewModel().getSelection().observe(getViewLifecycleOwner(), new ChangeDispatcher(this, 16));
    }

    public final void setConnection(Connection connection) {
        NavigateMapContent mapContent = getMapContent();
        // Computed before navigationData is overwritten. The connection must be non-null.
        boolean sameConnection = connection.equals(mapContent.navigationData);

        mapContent.navigationData = connection;
        mapContent.requestParams = null;
        // Live map needs both mode 2 and a navigator that is currently navigating. Otherwise it is
        // false.
        mapContent.liveMapEnabled = MainConfig.instance.getNavigationMode() == 2;
        mapContent.liveMapEnabled =  mapContent.liveMapEnabled && (mapContent.navigator != null && mapContent.navigator.navigating);
        if (mapContent.adapter != null) {
            NavigateMapContent.NavigationPagerAdapter pagerAdapter = mapContent.adapter;
            // Pager pages are rebuilt on every call, even when the connection is the same.
            pagerAdapter.pageData = new ConnectionPages(pagerAdapter.context, connection, pagerAdapter.progressLiveData);
            pagerAdapter.notifyDataSetChanged();

            // The pager jumps back to the first page only for a different connection, so setting
            // the same connection again keeps the current page.
            if (!sameConnection && (mapContent.adapter.getCount() > 0)) {
                mapContent.navigationPager.setCurrentItem(0, true);
            }
        }
        NavigateMapContent mapContent2 = getMapContent();
        // Re-applies the current page selection once the map view model exists, so the map follows
        // the page shown.
        if (mapContent2.mapViewModel != null) {
            mapContent2.onPageSelected(mapContent2.getCurrentPageIndex());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (connection != null) {
            getViewModel().removeConnection(connection);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        navigateAction.setEnabled(true);

        // Without a parent view, the map content is created eagerly and the navigate action is
        // shown. Otherwise the action stays hidden.
        if (getParentView() == null) {
            getMapContent();
            navigateAction.setVisible(true);
        }
    }

    @Override
    public boolean supportsNavigationBanner() {
        return false;
    }
}
