/*
 * Shows start and target fields, a current-position button and a search button on the home screen.
 * Tapping a field opens a location search fragment and registers a result listener under a fixed
 * key, together with a freshly reset request. The current-position button builds a request and
 * opens the connection screen directly. The search button opens that screen without a pending
 * request. searchHandler and resultHandler are not set here and must be assigned before any tap.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.material.SnackbarUtils;

import talnolor.ConnectionRequestStore;
import talnolor.DispatchingClickListener2;
import talnolor.TalnolorAppConfig;
import talnolor.TalnolorViewHost;
import talnolor.HomeFragment;
import talnolor.SimpleSearchLocationResultListener;
import talnolor.LocationSearchConfiguration;
import talnolor.LocationSearchFragment;
import talnolor.NetUtilKt;
import talnolor.RequestParams;
import talnolor.ScreenFactory;

public class HomeModuleSimpleSearchView extends HomeModuleView implements View.OnClickListener, OnlineOfflineSearchButton.OnSearchListener {

    public static final int NO_FLAG = 0x0;

    public TalnolorViewHost searchHandler;
    public HomeFragment resultHandler;

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns
     * this view's context.
     */
    public LocationPermissionChecker locationPermissionChecker = new LocationPermissionChecker(getContext());
    /**
     * Defaults to true; when false the current-position button is hidden and buildRequest never
     * fills in the start.
     */
    public boolean useCurrentPosition = TalnolorAppConfig.instance.getBoolean("REQUEST_START_CURRENT_POS", true);

    public TextView startInput;
    public TextView targetInput;
    public ImageButton currentPositionButton;

    public HomeModuleSimpleSearchView(Context context) {
        super(context, null, 0);

        inflateContent(R.layout.haf_view_home_module_simple_search);

        startInput = contentView.findViewById(de.talnolor.spf.R.id.input_start);
        targetInput = contentView.findViewById(de.talnolor.spf.R.id.input_target);
        currentPositionButton = contentView.findViewById(de.talnolor.spf.R.id.button_current_position);
        OnlineOfflineSearchButton searchButton = contentView.findViewById(de.talnolor.spf.R.id.button_search);

        startInput.setOnClickListener(this);
        targetInput.setOnClickListener(this);

        // The button still gets a listener below, but while GONE it cannot be tapped.
        if (!useCurrentPosition) {
            currentPositionButton.setVisibility(GONE);
        }

        currentPositionButton.setOnClickListener(this);

        // The search button is optional in the layout, so a missing one is skipped.
        if (searchButton != null) {
            searchButton.setOnSearchListener(this);
        }
    }

    /**
     * Starts from a RequestParams built from the stored request and clears vias, start, target and
     * date, with departure set. The start becomes the current position only when
     * useCurrentPosition and showTab are both true. For example, openLocationPicker(true) yields a
     * current-position start, while openLocationPicker(false) leaves start null.
     */
    public final RequestParams buildRequest(boolean showTab) {
        RequestParams request = new RequestParams(ConnectionRequestStore.getRequest());
        request.reset();
        request.clearVias();
        request.start = null;

        request.setTargetLocation(null);
        request.departure = true;
        request.setDate(null, false);

        if (useCurrentPosition && showTab) {
            request.start = LocationUtils.createCurrentPosition(getContext());
        }

        return request;
    }

    public final void openLocationPicker(boolean isTarget) {
        RequestParams request = buildRequest(isTarget);
        LocationSearchFragment searchFragment = new LocationSearchFragment();

        LocationSearchConfiguration searchConfiguration = new LocationSearchConfiguration();
        searchConfiguration.currentPositionAllowed = true;
        searchConfiguration.hint = getContext().getString(isTarget ? de.talnolor.spf.R.string.haf_hint_target : de.talnolor.spf.R.string.haf_hint_start);
        searchConfiguration.showHistory = true;

        String searchKey = "homeScreenSimpleSearch";
        // Both fields share one search key; only this flag value distinguishes a target search
        // from a start search.
        int searchFlags = isTarget ? 200 : 100;
        NetUtilKt.putLocationSearchArgs(searchFragment, searchConfiguration, searchKey, searchFlags);

        // The listener receives this view and the prepared request, so the chosen location is
        // applied to that request. resultHandler must be set, because it is passed as the owner.
        FragmentResultManager.INSTANCE.register(searchKey, resultHandler, new SimpleSearchLocationResultListener(this, request));

        // Uses the same hint string as the title, so the title matches the field that was tapped.
        searchFragment.setTitle(getContext().getString(isTarget ? de.talnolor.spf.R.string.haf_hint_target : de.talnolor.spf.R.string.haf_hint_start ));
        searchHandler.insertView(searchFragment, 7);
    }

    @Override
    public void onSearch(View view, boolean isOnline) {
        // isOnline is ignored; online and offline presses both open the same screen.
        trackModulePress();
        new ScreenFactory.Builder().show(searchHandler);
    }

    @Override
    public void onClick(View view) {

        // Only these three views count as module presses for tracking.
        if (view == startInput || view == targetInput || view == currentPositionButton) {
            trackModulePress();
        }

        if (view == startInput) {
            openLocationPicker(false);
        }
        else if (view == targetInput) {
            openLocationPicker(true);
        }
        else if (view == currentPositionButton) {
            // The current position goes into the request only when all location permissions are
            // granted and useCurrentPosition is on.
            RequestParams request = buildRequest(locationPermissionChecker.areAllPermissionsGranted());
            // Without permission the snackbar is shown, but the screen below still opens, with a
            // request that has no start.
            if (!locationPermissionChecker.areAllPermissionsGranted()) {
                Snackbar snackbar = SnackbarUtils.createSnackbar(contentView, de.talnolor.spf.R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG);
                snackbar.setAction(de.talnolor.spf.R.string.haf_permission_location_snackbar_action, new DispatchingClickListener2(this, 3));
                snackbar.show();
            }

            ScreenFactory.Builder builder = new ScreenFactory.Builder();
            builder.pendingRequest = request;
            builder.setFlags(200);
            builder.show(searchHandler);
        }
    }
}
