package de.talnolor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.LocationManager;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.talnolor.android.map.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCILocationFilterType;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.start.StartRunner;
import talnolor.HciLocationHandler;
import talnolor.HostActivity;
import talnolor.SearchRequestOptions;

/**
 * The mobility map from its menu entry: the device stands at Marktplatz, the map zooms there and
 * shows the stops the HCI stub finds in the visible area; tapping one opens its flyout, back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

    public static MapScreen findMap(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            MapScreen found = fragment instanceof MapScreen ? (MapScreen) fragment : findMap(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device's position (GPS) as the location service reports it. */
    public static void standAt(double latitude, double longitude) {
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void mobilityMapShowsNearbyStopsAndTheFlyoutOfATappedOne() throws Exception {
        standAt(50.1105, 8.682);
        HostActivity activity = StartRunner.start("mobilitymap");
        MapScreen[] map = new MapScreen[1];
        assertTrue(StartRunner.waitFor(activity, () -> (map[0] = findMap(activity.getSupportFragmentManager())) != null, 10000));
        HaconMapComponent component = (HaconMapComponent) map[0].getMapComponent();
        Location[] stop = new Location[1];
        assertTrue(StartRunner.waitFor(activity, () -> {
            for (Location location : component.getAddedLocations()) {
                if ("Marktplatz".equals(location.getName())) {
                    stop[0] = location;
                }
            }
            return stop[0] != null && component.getAddedLocations().size() == 3;
        }, 15000));

        // The map's Follow button belongs to a chosen vehicle: without one it is not shown.
        assertTrue(!activity.findViewById(R.id.livemap_recenter_button).isShown());
        // The markers get their place on screen when drawn; the tap lands on the one of Marktplatz.
        StartRunner.screenshot(activity.getWindow().getDecorView(), new File("target", "map-job.png"));
        Point point = component.toPixels(new GeoPoint(stop[0]), null);
        component.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0));
        assertTrue(StartRunner.waitFor(activity, () -> map[0].getFlyout() != null
                && StartRunner.texts(map[0].getFlyout()).contains("Marktplatz"), 10000));

        // Back closes the flyout and returns.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(map[0].getFlyout().getCurrentProvider() == null && !map[0].getFlyout().isShown());
    }

    /** A location with a web page: its flyout content loads the page when shown and blanks it when closed. */
    @Test
    public void locationWebPageLoadsWhenItsFlyoutIsShown() {
        HostActivity activity = StartRunner.start("home");
        Location museum = new Location("Stadtmuseum", 8668000, 50112000);
        museum.setWebsiteURL("http://127.0.0.1:8091/events.html");
        talnolor.WebFlyoutView page = (talnolor.WebFlyoutView) new talnolor.LocationInfoPlugin(activity).getViewDelegate(museum);
        page.onAttach();
        assertEquals("http://127.0.0.1:8091/events.html", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertNotNull(shadowOf(page.getWebView()).getJavascriptInterface("WebViewInterface"));
        page.onDetach();
        assertEquals("about:blank", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    /** The Google renderer shows its initial box whole: the box's center at a zoom that fits it. */
    @Test
    public void googleMapShowsItsWholeInitialBox() {
        HostActivity activity = StartRunner.start("home");
        GoogleMapComponent map = new GoogleMapComponent(activity, null);
        map.setInitialBoundingBox(new GeoRect(new GeoPoint(47.2, 5.8), new GeoPoint(55.1, 15.0)));
        activity.getSupportFragmentManager().beginTransaction().add(map, "googlemap").commitNow();
        map.resetViewport();
        assertEquals(10.4, map.getCenter().getLongitude(), 0.01);
        assertEquals(51.32, map.getCenter().getLatitude(), 0.01);
        assertTrue(map.getZoomLevel() < 8f);
    }

    /** The stops searched for the enabled layers of the mobility map are those of their products. */
    @Test
    public void nearbyStopSearchAsksForTheProductsOfTheEnabledLayers() {
        SearchRequestOptions params = new SearchRequestOptions();
        params.accessibilityFlags = 5;
        HCIServiceRequest_LocGeoPos request = (HCIServiceRequest_LocGeoPos) new HciLocationHandler(null, null, null, null, null)
                .createStopFrames(null, new HCIGeoRect(), params).get(0).getReq();
        assertEquals(HCILocationFilterType.PROD, request.getLocFltrL().get(0).getType());
        assertEquals("5", request.getLocFltrL().get(0).getValue());
    }
}
