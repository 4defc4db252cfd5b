/*
 * Shows a banner with the current navigation instruction and a stop button. bindNavigator stores
 * the navigator and registers one NavigationStateListener on it. If navigation has already
 * started, it replays the current progress and decides visibility from the bottom-most screen. The
 * listener rewrites the instruction text on progress, and hides or shows the banner on events and
 * hooks. Every visibility change is posted to the main looper through ViewUpdateRunnable, so
 * callbacks on any thread may trigger one. Tapping the text opens a navigation details screen;
 * tapping stop asks for confirmation and then stops the navigator.
 */
package de.talnolor.navigation.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

import talnolor.BaseNavigator;
import talnolor.TalnolorAppConfig;
import talnolor.TalnolorScreen;
import talnolor.TalnolorViewHost;
import talnolor.Connection;
import talnolor.NavigationDetailsScreen;
import talnolor.NavigationDialogs;
import talnolor.NavigationEvent;
import talnolor.NavigationHook;
import talnolor.NavigationErrorListener;
import talnolor.NavigationUtils;
import talnolor.SimpleNavigationManager;
import talnolor.ViewUpdateRunnable;

public class NavigationBannerView extends LinearLayout {

    public class StopClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The navigator stops only after the user confirms. The field is read again at that
            // moment, and a null navigator is skipped.
            NavigationDialogs.confirm(getContext(), false, new NavigationDialogs.ConfirmCallback() {
                @Override
                public void onConfirmed() {
                    Webbug.trackEvent("navigation-stopped");
                    BaseNavigator current = navigator;
                    if (current != null) {
                        current.stopNavigation(true);
                    }
                }

                @Override
                public void onCancelled() {
                }
            });
        }
    }

    public static final int NONE = 0;

    public class NavigationStateListener implements NavigationErrorListener, NavigationHook {

        public final BaseNavigator navigator;

        public NavigationStateListener(BaseNavigator navigator) {
            this.navigator = navigator;
        }

        @Override
        public boolean onEvent(NavigationEvent navigationEvent) {
            // events are distinguished by their position in NavigationEvent
            int ordinal = navigationEvent.ordinal();
            // Ordinals 3 and 17 hide the banner, ordinals 0 and 18 reapply navigationActivated,
            // and any other event leaves visibility unchanged. Every event returns true.
            if (ordinal != 0) {
                if (ordinal == 3 || ordinal == 17) {
                    updateBannerVisibility(false);
                    return true;
                }
                if (ordinal != 18) {
                    return true;
                }
            }
            updateBannerVisibility(navigationActivated);
            return true;
        }

        @Override
        public void onProgress(int sectionIndex, int sectionStep) {
            Connection routeData = navigator.routeData;
            String instructionText = NavigationUtils.getInstructionText(getContext(), routeData, sectionIndex, sectionStep);
            instructionView.setText(instructionText);
        }

        @Override
        public void onHook(NavigationHook.Callback callback, String navigationHookId) {
            // Any hook hides the banner, whatever its id.
            updateBannerVisibility(false);
        }
    }

    public class InstructionClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Webbug.trackEvent("navigation-banner-pressed");
            if (screenManager != null) {
                TalnolorScreen bottomMost = screenManager.createView(true);
                // True only when the bottom-most screen shows the same Connection object the
                // navigator follows, compared by identity. In that case the details action on the
                // new screen acts as back.
                boolean serviceNavigation = bottomMost instanceof ConnectionDetailsScreen &&
                        navigator != null &&
                        ((ConnectionDetailsScreen) bottomMost).getConnection() == navigator.routeData;
                TalnolorViewHost host = screenManager;
                NavigationDetailsScreen screen = new NavigationDetailsScreen();
                Bundle bundle = MapScreen.createArguments("default");
                // The start/stop button stays visible on the details screen. Its map view model
                // lives in its own named scope.
                bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false);
                bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", serviceNavigation);
                bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
                screen.setArguments(bundle);
                host.insertView(screen, 7);
            }
        }
    }

    public TalnolorViewHost screenManager;
    public NavigationStateListener bannerListener;
    public TextView instructionView;
    /**
     * Starts true. Events with ordinal 0 or 18 pass this value straight to updateBannerVisibility,
     * without the bannerEnabled and started checks that setNavigationActivated adds.
     */
    public boolean navigationActivated = true;
    public boolean bannerEnabled;
    public BaseNavigator navigator;

    public NavigationBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // Fixed at construction. setNavigationActivated can show the banner only in navigation
        // mode 2.
        bannerEnabled = TalnolorAppConfig.instance.getNavigationMode() == 2;
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_navigation_banner, this);
        instructionView = findViewById(de.talnolor.spf.R.id.text_instruction);
        // The layout may lack either view, so each click listener is attached only when
        // findViewById finds its view.
        if (instructionView != null) {
            instructionView.setOnClickListener(new InstructionClickListener());
        }
        View stopButton = findViewById(de.talnolor.spf.R.id.button_stop_navigation);
        if (stopButton != null) {
            stopButton.setOnClickListener(new StopClickListener());
        }
    }

    /**
     * True once the host has set the banner up with initialize; the host then sets it up only
     * once.
     */
    public boolean initialized;

    /**
     * Sets the banner up in the host's layout: shown or hidden until a navigator is bound.
     */
    public void initialize(boolean visible) {
        initialized = true;
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void bindNavigator(BaseNavigator navigator) {
        this.navigator = navigator;
        // A listener is registered only on the first call. Later calls reuse it, and it keeps
        // reading route data from the navigator passed to its constructor.
        if (bannerListener == null) {
            navigator.addObserver(bannerListener = new NavigationStateListener(navigator));
        }
        if (navigator.started) {
            // notify listener about current status
            SimpleNavigationManager simpleNavigationManager = (SimpleNavigationManager) navigator;
            bannerListener.onProgress(simpleNavigationManager.getCurrentSectionIndex(), simpleNavigationManager.getSearchStep());
            // and activate
            TalnolorScreen bottomMost = screenManager.createView(true);
            setNavigationActivated(bottomMost != null && bottomMost.supportsNavigationBanner());
        } else {
            setNavigationActivated(false);
        }
    }

    public final void updateBannerVisibility(boolean visible) {
        // A main-looper Handler lets any thread call this. The change takes effect on a later
        // main-loop pass, not right away.
        new Handler(Looper.getMainLooper()).post(new ViewUpdateRunnable(this, visible, 1));
    }

    public void setNavigationActivated(boolean navigationActivated) {
        this.navigationActivated = navigationActivated;
        // Worked case: navigationActivated is true, the mode is 2 and a bound navigator has
        // started, so the banner shows. If any of these fails, including no navigator yet, the
        // banner is hidden.
        updateBannerVisibility(navigationActivated && bannerEnabled && navigator != null && navigator.started);
    }
}
