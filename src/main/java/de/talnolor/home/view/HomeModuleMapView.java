/*
 * Home module that embeds a map screen and zooms it to the device position. loadFragment creates
 * the screen and its view model once, from the activity field, which must be set beforehand, and
 * applies a position that arrived earlier. onPositionUpdate zooms the live map and keeps the point
 * in lastGeoPoint for a later first load. Map taps are observed only when a live map, a mobility
 * map or the map planner is available.
 */
package de.talnolor.home.view;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;

import de.talnolor.android.R;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.livedata.EventKt;

import talnolor.FragmentLoader;
import talnolor.TalnolorAppConfig;
import talnolor.TalnolorViewHost;
import talnolor.SwitchObserver;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

/**
 * Einbettung einer Karte in einem Home-Modul
 */
public class HomeModuleMapView extends HomeModuleView implements FragmentLoader, PositioningListener {

    public final static int defaultIndex = 0;

    public TalnolorViewHost dataProvider;
    public GeoPoint lastGeoPoint = null;
    public MapScreen mapScreen;
    public MapViewModel mapViewModel;
    public ComponentActivity activity;

    /**
     * Read from the app config once per instance, when the view is constructed.
     */
    public final boolean mapPlannerEnabled = TalnolorAppConfig.instance.getBoolean("MAP_PLANNER", false);

    public HomeModuleMapView(Context context) {
        super(context, null, 0);
        inflateContent(R.layout.haf_view_home_module_map);
    }

    @Override
    public void loadFragment(FragmentManager fragmentManager, LifecycleOwner viewOwner) {
        if (mapScreen == null) {
            mapScreen = MapScreen.createInstance("homescreen");
            // The cast requires activity to be a FragmentActivity; any other value throws
            // ClassCastException here.
            mapViewModel = MapViewModel.forScreen((FragmentActivity) activity, mapScreen);
            mapViewModel.setEmbedded(true);
            mapViewModel.setMapContentDescription(getContext().getString(de.talnolor.spf.R.string.haf_descr_home_module_map));
            // Replays a position that arrived before the map existed, at zoom 15 as
            // buildZoomPosition sets it.
            if (lastGeoPoint != null) {
                mapViewModel.zoomTo(buildZoomPosition(lastGeoPoint));
            }
        }

        // FragmentManager throws IllegalStateException on a commit after its state is saved, so
        // the transaction is skipped then; the already created screen is attached on a later call.
        if (!fragmentManager.isStateSaved() && contentView != null) {
            boolean additionalMapAvailable = NavigationActionProvider.getAction("livemap") != null
                    || NavigationActionProvider.getAction("mobilitymap") != null
                    || mapPlannerEnabled;

            if (additionalMapAvailable) {
                // The click observer is registered on each call that passes the guard, with the
                // map screen as its lifecycle owner.
                EventKt.observeEvent(mapViewModel.getMapClickedEvent(), mapScreen, (Observer) new SwitchObserver(this, 3));
            }
            fragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(de.talnolor.spf.R.id.home_module_map_fragment, mapScreen)
                    .commit();
            fragmentManager.executePendingTransactions();
            hideProgress();
        }
    }

    @Override
    public void onPositionUpdate(GeoPositioning position, PositioningListener.PositionState positionState, boolean positionUpdateRequested) {
        if (positionState == PositioningListener.PositionState.FOUND) {
            if (mapViewModel != null && contentView != null) {
                mapViewModel.zoomTo(buildZoomPosition(position.getPoint()));
            }
            // The point is stored for every FOUND update, whether or not the map was zoomed, so a
            // first load starts at the newest position.
            lastGeoPoint = new GeoPoint(position.getLatitude(), position.getLongitude());
        }
    }

    public final ZoomPositionBuilder buildZoomPosition(GeoPoint loc) {
        return new ZoomPositionBuilder().setBoundsValue(loc).setZoomValue(15.0F);
    }
}
