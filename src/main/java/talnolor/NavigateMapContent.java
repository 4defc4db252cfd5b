/*
 * Shows navigation controls over the map: a padded default map content holding the resume button,
 * and a ViewPager with one page per route part. bindViewModel stores the FragmentManager and
 * MapViewModel, then calls refreshContent, which builds a fresh pager adapter; no pager content
 * exists before that call. NavigationListener reacts to navigator events by copying route data
 * into the adapter, moving the pager to the current section and restyling the button. Selecting a
 * page zooms the map to the whole route or to one section. With the live map on, a selection not
 * flagged by updateNavigationPage also pauses a running navigation.
 */
package talnolor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.maps.view.DefaultMapContent;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CirclePageIndicator;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A sliding window containing details about the current Navigation.
 */

public class NavigateMapContent extends BasicMapContent {
    public static final int NO_FLAG = 0;
    public BasicMapContent defaultContent;
    public Button resumeButton;
    public ViewPager navigationPager;
    public NavigationPagerAdapter adapter;
    public Connection navigationData;
    public RequestParams requestParams;
    public ModuleSearchConfig searchConfig;
    public PageChangeListener pageChangeListener;
    public NavigationListener listener;
    /**
     * When true, updateResumeButton hides the button even if a navigator exists.
     */
    public boolean buttonSuppressed;
    public BaseNavigator navigator;
    public MapViewModel mapViewModel;
    /**
     * Read once per instance from the app config. Only when the configured navigation mode equals
     * 2 are page syncing, pausing on page selection and listener registration enabled.
     */
    public boolean liveMapEnabled = TalnolorAppConfig.instance.getNavigationMode() == 2;
    public FragmentManager fragmentManager;

    /**
     * Creates a new NavigateMapContent.
     *
     * @param context The Context to associate this view with
     */
    public NavigateMapContent(Context context) {
        super(context);

        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // view and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_navigate_map_content, this, true);
        ViewStub stub = findViewById(de.talnolor.spf.R.id.stub_navigation_default_content);
        if (stub != null) {
            defaultContent = new DefaultMapContent(getContext());
            Resources res = getContext().getResources();
            int paddingStart = res.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_navigate_default_map_content_padding_left_additional);
            int paddingTop = res.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_navigate_default_map_content_padding_top_additional);
            int paddingEnd = res.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_navigate_default_map_content_padding_right_additional);
            int cardHeight = res.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_navigate_card_collapsed_height_default);
            int indicatorHeight = res.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_navigate_card_indicator_height);
            // The bottom padding must clear the collapsed card and its page indicator. For
            // example, a 120 px card, a 12 px indicator and 8 px extra add 140 px to the existing
            // bottom padding.
            int paddingBottom = cardHeight + indicatorHeight + res.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_navigate_default_map_content_padding_bottom_additional);
            defaultContent.setPadding(defaultContent.getPaddingLeft()+paddingStart, defaultContent.getPaddingTop()+paddingTop, defaultContent.getPaddingRight()+paddingEnd, defaultContent.getPaddingBottom()+paddingBottom);
            // Replaces the stub with the default content at the same child index and with the
            // stub's layout params, so it keeps the stub's place in the parent.
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeView(stub);
            parent.addView(defaultContent, index, stub.getLayoutParams());
        }
        // The button is looked up inside the default content, not in this view's own layout.
        resumeButton = defaultContent.findViewById(de.talnolor.spf.R.id.button_nav_resume);

        navigationPager = findViewById(de.talnolor.spf.R.id.navigation_swipe);
    }

    @Override
    public RelativeLayout getContentLayout() {
        return defaultContent;
    }

    @Override
    public void onStartNavigation() {
        updateResumeButton();
        // post queues the ActionRunnable2 on this view's message queue, so it runs on the UI
        // thread after this method has returned.
        post(new ActionRunnable2(this, 12));
    }

    @Override
    public void onStopNavigation() {
        post(new ActionRunnable2(this, 12));
    }

    @Override
    public void bindViewModel(LifecycleOwner lifecycleOwner, FragmentManager fragmentManager, MapViewModel mapViewModel, TalnolorViewHost viewHost) {
        if (defaultContent != null) {
            defaultContent.bindViewModel(lifecycleOwner, fragmentManager, mapViewModel, viewHost);
        }
        this.fragmentManager = fragmentManager;
        this.mapViewModel = mapViewModel;
        // Runs after both fields are set, because refreshContent returns early while there is no
        // FragmentManager.
        refreshContent();
    }

    /**
     * Liefert den Index der Seite, die den aktuellen Abschnitt zeigt, {@code -1}, wenn keine Seite passt, oder
     * {@code 0}, solange keine Route bereit ist.
     *
     * @return Seitenindex, {@code -1} oder {@code 0}
     */
    public final int getCurrentPageIndex() {
        int index = 0;
        if (navigator != null && navigator.isRouteReady()) {
            ConnectionPages pages = adapter.pageData;
            // Assumes the navigator is a SimpleNavigationManager, and that the adapter exists
            // whenever a route is ready; updateNavigationPage checks the adapter before calling
            // this.
            int currentSectionIndex = ((SimpleNavigationManager) navigator).getCurrentSectionIndex();

            if (pages != null) {
                int connCount = ((List<?>) pages.connections).size();

                // A page matches when its range from getSectionIndex to getSectionPosition
                // contains the current section. With ranges 0–0, 1–2 and 3–5 and current section
                // 2, the loop returns 1; with current section 7 it falls through to -1.
                for (index = 0; index < connCount; index++) {
                    ConnectionSectionItem conn = (ConnectionSectionItem) ((List<?>) pages.connections).get(index);
                    int startIndex = conn.getSectionIndex();

                    //--- die Seite zeigt den laufenden Abschnitt ---//
                    if (currentSectionIndex <= conn.getSectionPosition() && startIndex <= currentSectionIndex) {
                        return index;
                    }
                }
            }
            index = -1;
        }

        return index;
    }

    /**
     * Update the "Navigation Details" blade.
     * <p/>
     * If a new section is started, switch to the corresponding details page.
     */
    public final void updateNavigationPage() {
        // Does nothing while the live map is off, before an adapter or navigator exists, or while
        // navigation is paused, so during a pause the pager stays on whichever page is shown.
        if (!liveMapEnabled || adapter == null || navigator == null || navigator.paused) {
            return;
        }

        int newPage = getCurrentPageIndex();

        // Moves the pager, and sets the ignore flag, only when the target page differs from the
        // one currently shown.
        if (newPage != navigationPager.getCurrentItem()) {
            // set a flag, since this will trigger the OnPageChangeListener
            pageChangeListener.ignoreNextSelection = true;
            navigationPager.setCurrentItem(newPage);
        }
    }

    public final void refreshContent() {
        if (fragmentManager == null) {
            return;
        }
        // Each call replaces the adapter and builds it with the current navigator and view model.
        // The new adapter has no pages until navigationData is passed to it below.
        adapter = new NavigationPagerAdapter(fragmentManager, getContext(), navigator, mapViewModel);
        navigationPager.setAdapter(adapter);
        // The page listener is created and added only once, even though refreshContent can run
        // many times, so a selection is not handled twice.
        if (pageChangeListener == null) {
            pageChangeListener = new PageChangeListener();
            navigationPager.addOnPageChangeListener(pageChangeListener);
        }
        CirclePageIndicator indicator = findViewById(de.talnolor.spf.R.id.navigation_page_indicator);
        // Re-binds the indicator each time so that it follows the pager with its new adapter.
        indicator.setViewPager(navigationPager);

        if (navigationData != null) {
            adapter.setNavigationData(navigationData);
        }

        // Syncs the page only after the adapter has its data, because getCurrentPageIndex reads
        // the adapter's pages.
        updateNavigationPage();
    }

    public final void onPageSelected(int position) {
        MiscUtils2.INSTANCE.postToUiThreadNow(mapViewModel.getSelectedLocationParams(), null);

        ConnectionPages pages = adapter.pageData;
        int idx = -1;
        // Page 0, or missing page data, stands for the whole route. Any other page maps to its
        // section index, and a negative section index also falls back to the whole route.
        if (pages != null && position != 0) {
            idx = ((ConnectionSectionItem) ((List<?>) pages.connections).get(position)).getSectionIndex();
        }

        if (idx < 0) {
            //--- whole route is displayed ---//
            if (navigationData != null) {
                // Centres on the departure point at zoom 16, with bearing and tilt both 0.
                mapViewModel.setZoomPosition(new ZoomPositionBuilder()
                        .setIsAnimated(true)
                        .setBearingValue(0F)
                        .setTiltValue(0F)
                        .setZoomValue(16F)
                        .setBoundsValue(navigationData.getDeparture().getLocation().getPoint())
                );
            }
        } else {
            //--- single section is displayed ---//
            if (navigationData != null) {
                ConnectionSection section = navigationData.getSection(idx);

                //--- build region ---//

                List<GeoPoint> regions = new ArrayList<>();

                // Uses the section's real graph points when present, and otherwise only its
                // departure and arrival stops, so the bounds always cover both ends.
                if (section.getRealGraph() != null) {
                    regions.addAll(section.getRealGraph().getPoints());
                } else {
                    regions.add(section.getDepartureStop().getLocation().getPoint());
                    regions.add(section.getArrivalStop().getLocation().getPoint());
                }

                //--- scroll to region ---//
                mapViewModel.setZoomPosition(new ZoomPositionBuilder()
                        .setIsAnimated(true)
                        .setBearingValue(0F)
                        .setTiltValue(0F)
                        .setZoomValue(null)
                        .setBoundsValue(regions.toArray(new GeoPoint[0]))
                );
            }
        }
    }

    /**
     * Update the navigation button.
     *
     * <ul>
     * <li>If no navigation is started, the standard "Start Navigation" button is displayed.
     * If the navigation was temporarily paused, display "Continue Navigation".</li>
     * <li>Otherwise, display a "Stop Navigation" button.</li>
     * </ul>
     */
    public final void updateResumeButton() {
        // Every call re-enables the button, which undoes disableResumeButton. Navigating shows
        // stop, started but not navigating shows resume, and not started shows start.
        if ((navigator == null) || (buttonSuppressed)) {
            resumeButton.setVisibility(GONE);

        } else {
            resumeButton.setVisibility(VISIBLE);
            resumeButton.setEnabled(true);

            if (navigator.started) {
                if (navigator.navigating) {
                    resumeButton.setText(de.talnolor.spf.R.string.haf_navigate_stop);
                    resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_stop, 0, 0, 0);
                } else {
                    resumeButton.setText(de.talnolor.spf.R.string.haf_navigate_resume);
                    resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_continue, 0, 0, 0);
                }
            } else {
                resumeButton.setText(de.talnolor.spf.R.string.haf_navigate_start);
                resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_start, 0, 0, 0);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered on its navigator only while this view is attached;
        // onDetachedFromWindow removes it again.
        if (liveMapEnabled && mapViewModel != null && listener != null) {
            listener.navigationState.addObserver(listener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (liveMapEnabled && listener != null) {
            listener.navigationState.removeObserver(listener);
        }
    }

    @Override
    public void setHasLiveMapButtons(boolean hasLiveMapButtons) {
        super.setHasLiveMapButtons(hasLiveMapButtons);
        defaultContent.setHasLiveMapButtons(hasLiveMapButtons);
    }

    /**
     * The click handlers call this just before acting on the navigator, so the button cannot be
     * tapped again until the next updateResumeButton re-enables it.
     */
    public static void disableResumeButton(NavigateMapContent navigateMapContent) {
        navigateMapContent.resumeButton.setEnabled(false);
    }

    /**
     * Fetches data for every page of the navigation details blade
     */
    public static class NavigationPagerAdapter extends FragmentStatePagerAdapter {

        public final Context context;
        public final MapViewModel mapViewModel;
        public final NavigationProgressLiveData progressLiveData;
        /**
         * Null until setNavigationData is called; while it is null, getCount reports 0.
         */
        public ConnectionPages pageData;

        public NavigationPagerAdapter(FragmentManager fragment, Context context, BaseNavigator navigationManager, MapViewModel mapViewModel) {
            super(fragment);

            // A single progress LiveData is shared by every page that pageData creates.
            this.progressLiveData = new NavigationProgressLiveData(navigationManager);
            this.mapViewModel = mapViewModel;
            this.context = context;
        }

        public void setNavigationData(Connection navigationData) {
            // Replaces the whole page set at once; the previous ConnectionPages is discarded.
            pageData = new ConnectionPages(context, navigationData, progressLiveData);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return pageData.createFragment(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are recreated whenever the data changes
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            ConnectionPages pages = pageData;
            return pages == null ? 0 : ((List<?>) pages.connections).size();
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so the pager keeps no page-fragment state across its save
            // and restore.
            return null;
        }

    }

    /**
     * Handles state changes for the resume/stop button.
     */
    public class ResumeButtonClickListener implements OnClickListener {

        public final BaseNavigator navigationState;

        private ResumeButtonClickListener(BaseNavigator navigationState) {
            this.navigationState = navigationState;
        }

        /**
         * Checks paused before started, so a paused navigation resumes even if it also counts as
         * started. Only the stop branch asks for confirmation first.
         */
        @Override
        public void onClick(View v) {
            if (navigationState.paused) {
                //--- continue navigation ---
                Webbug.trackEvent("navigation-resumed");

                // Zooms the map to the page on screen before resuming. Once the navigator is no
                // longer paused, updateNavigationPage moves the pager to the live section.
                onPageSelected(navigationPager.getCurrentItem());

                disableResumeButton(NavigateMapContent.this);
                navigationState.resumeNavigation();
                updateNavigationPage();

            } else if (navigationState.started) {
                //--- stop navigation ---
                NavigationDialogs.confirm(getContext(), false, new NavigationDialogs.ConfirmCallback() {
                    @Override
                    public void onConfirmed() {
                        Webbug.trackEvent("navigation-stopped");
                        disableResumeButton(NavigateMapContent.this);
                        navigationState.stopNavigation(true);
                    }

                    @Override
                    public void onCancelled() {
                        // nothing to do here
                    }
                });

            } else {
                //--- start navigation (only if not blocked) ---

                Connection conn = navigationData;
                // With no route data, or with a blocked connection, the click does nothing and the
                // button stays enabled.
                if (conn != null && !NavigationDialogs.isNavigationBlocked(conn)) {
                    Webbug.trackEvent("navigation-started");

                    disableResumeButton(NavigateMapContent.this);
                    navigationState.initialize(navigationData, requestParams, searchConfig);
                }
            }
        }
    }

    public class NavigationListener implements NavigationErrorListener {
        public final BaseNavigator navigationState;

        public NavigationListener(BaseNavigator navigationState) {
            this.navigationState = navigationState;
        }

        @Override
        public boolean onNavigationEvent(NavigationEvent event) {
            // Branches on the event's enum position. Position 18 refreshes route data, session and
            // pages; position 19 only resyncs the page. Every event then restyles the button and
            // returns true.
            int ordinal = event.ordinal();
            if (ordinal == 18) {
                // Copies route and session from the navigator, so that later starts and page zooms
                // use them.
                navigationData = navigationState.routeData;
                requestParams = navigationState.session;
                if (adapter != null) {
                    adapter.setNavigationData(navigationData);
                }
                updateNavigationPage();
            } else if (ordinal == 19) {
                updateNavigationPage();
            }
            updateResumeButton();
            return true;
        }

        @Override
        public void onNavigationError(int errorCode, int errorMessageId) {
            updateNavigationPage();
        }
    }

    public static class NavigationProgressLiveData extends LiveData<NavigationProgress> {
        public final BaseNavigator navigationState;
        public final NavigationErrorListener observer;

        private NavigationProgressLiveData(BaseNavigator navigationState) {
            this.navigationState = navigationState;
            observer = new ForwardingListener(this);
            // Sets a value already in the constructor, so there is one before any observer
            // attaches.
            updateValue();
        }

        /**
         * Listens to the navigator only while this LiveData is active. It refreshes on activation,
         * because changes made while it was inactive were not tracked.
         */
        @Override
        public void onActive() {
            if (navigationState != null) {
                navigationState.addObserver(observer);
            }

            updateValue();
        }

        @Override
        public void onInactive() {
            if (navigationState != null) {
                navigationState.removeObserver(observer);
            }
        }

        public final void updateValue() {
            NavigationProgress progress;
            // Without a navigator, progress is (false, 0, 0). Otherwise the navigator must be a
            // SimpleNavigationManager, which supplies route readiness, the current section and the
            // search step.
            if (navigationState == null) {
                progress = new NavigationProgress(false, 0, 0);
            } else {
                SimpleNavigationManager mgr = (SimpleNavigationManager) navigationState;
                progress = new NavigationProgress(navigationState.isRouteReady(), mgr.getCurrentSectionIndex(), mgr.getSearchStep());
            }
            setValue(progress);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public int scrollState;

        /*
         * scrollState and userSwiped: to detect page changes made by the user, we check whether the
         * ViewPager went from being dragged to settling.
         */
        public boolean ignoreNextSelection;
        public boolean userSwiped;

        private PageChangeListener() {
            ignoreNextSelection = false;
            userSwiped = false;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A swipe goes from idle to dragging to settling and back to idle, so userSwiped
            // becomes true at the settle and false again at idle.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                userSwiped = true;
            } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                userSwiped = false;
            }
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // Only a selection not flagged by updateNavigationPage, and only with the live map on,
            // can pause; the pager moves made by code therefore never pause navigation.
            if (!ignoreNextSelection && liveMapEnabled) {
                BaseNavigator navigator = NavigateMapContent.this.navigator;
                if (navigator != null) {
                    // a page selected without the ignore flag pauses a running navigation
                    synchronized (navigator) {
                        if (navigator.navigating) {
                            // pauseAcknowledged is cleared and then set again during the pause
                            // steps; if it is still false afterwards, navigation is stopped and a
                            // NavigationStateException is thrown.
                            navigator.pauseAcknowledged = false;
                            SimpleNavigationManager manager = (SimpleNavigationManager) navigator;
                            manager.pauseTracking();
                            manager.updateScheduler.cancel();
                            manager.notifyPaused();
                            manager.pauseAcknowledged = true;
                            if (!navigator.pauseAcknowledged) {
                                navigator.stopNavigation(false);
                                throw new BaseNavigator.NavigationStateException("super.onPauseNavigation() wurde nicht aufgerufen!");
                            }
                            navigator.paused = true;
                            navigator.navigating = false;
                            // Posts one MultiTaskRunnable2 per observer to the UI thread while
                            // holding the lock on the observers list.
                            synchronized (navigator.observers) {
                                for (ResultHandler observer : navigator.observers) {
                                    AppUtils.runOnUiThread(new MultiTaskRunnable2(navigator, observer, 10));
                                }
                            }
                        }
                    }
                }
            }

            // Counts a swipe only when the drag-to-settle sequence was seen, not for page moves
            // made by code.
            if (userSwiped) {
                Webbug.trackEvent("navigation-card-swiped");
            }

            NavigateMapContent.this.onPageSelected(position);
            // Cleared after every selection, so the flag suppresses at most one selection.
            ignoreNextSelection = false;
        }

    }
}
