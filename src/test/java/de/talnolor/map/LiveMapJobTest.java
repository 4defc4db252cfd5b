package de.talnolor.map;

import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.android.map.R;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.start.StartRunner;
import talnolor.HaconMarker;
import talnolor.HostActivity;
import talnolor.JobHolder;
import talnolor.JourneyFlyout;
import talnolor.MapOverlay;

/**
 * The live map: the vehicles the HCI stub places on their lines now are shown as markers and move
 * on along their courses; tapping one opens its flyout with its direction and its previous and
 * next stop, and its Follow centres the map on it; leaving the map stops its loading. The stub's U1
 * runs day and night both ways; standing between Südfriedhof and Marktplatz, the view holds its
 * stretch from Südfriedhof to Rathaus, where one of them is at any minute.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMapJobTest {

    @Test
    public void liveMapShowsTheVehiclesAndTheFlyoutOfATappedOne() throws Exception {
        MapJobTest.standAt(50.1036, 8.682);
        HostActivity activity = StartRunner.start("livemap");
        MapScreen[] map = new MapScreen[1];
        assertTrue(StartRunner.waitFor(activity, () -> (map[0] = MapJobTest.findMap(activity.getSupportFragmentManager())) != null, 10000));
        HaconMapComponent component = (HaconMapComponent) map[0].getMapComponent();
        // The live map loads the vehicles of the visible area again every 30 s.
        assertTrue(StartRunner.waitFor(activity, () -> {
            for (MapOverlay overlay : component.mapView.overlayManager.overlays) {
                if (component.findJourneyToOverlay(overlay) != null) {
                    return true;
                }
            }
            return false;
        }, 45000));
        // A marker shown now moves on along its vehicle's course between the loads.
        Map<MapOverlay, String> first = new HashMap<>();
        assertTrue(StartRunner.waitFor(activity, () -> {
            for (MapOverlay overlay : component.mapView.overlayManager.overlays) {
                if (component.findJourneyToOverlay(overlay) != null) {
                    String position = String.valueOf(((HaconMarker) overlay).position);
                    if (!position.equals(first.computeIfAbsent(overlay, shown -> position))) {
                        return true;
                    }
                }
            }
            return false;
        }, 15000));

        // The markers get their place on screen when drawn; the tap lands on a vehicle that no
        // other marker covers.
        StartRunner.screenshot(activity.getWindow().getDecorView(), new File("target", "live-map-job.png"));
        MatchingJourney journey = null;
        HaconMarker vehicle = null;
        MotionEvent tap = null;
        for (MapOverlay overlay : component.mapView.overlayManager.overlays) {
            if (journey == null && component.findJourneyToOverlay(overlay) != null) {
                Point point = component.toPixels(((HaconMarker) overlay).position, null);
                tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0);
                List<MapOverlay> sorted = component.mapView.overlayManager.sorted();
                for (int i = sorted.size() - 1; i >= 0; i--) {
                    if (sorted.get(i).visible && sorted.get(i).onTap(tap, component.mapView)) {
                        journey = component.findJourneyToOverlay(sorted.get(i));
                        vehicle = (HaconMarker) sorted.get(i);
                        break;
                    }
                }
            }
        }
        component.mapView.dispatchTouchEvent(tap);
        String direction = "\u2192 " + journey.getDestination();
        assertTrue(StartRunner.waitFor(activity, () -> map[0].getFlyout() != null
                && StartRunner.texts(map[0].getFlyout()).contains(direction), 10000));
        // The flyout shows the vehicle's previous and next stop under its direction.
        Stop[] stops = {journey.getPreviousStop(), journey.getNextStop()};
        int[] names = {R.id.textview_train_flyout_prev_stop_name, R.id.textview_train_flyout_next_stop_name};
        for (int i = 0; i < 2; i++) {
            if (stops[i] != null) {
                TextView name = map[0].getFlyout().findViewById(names[i]);
                assertTrue(name != null && name.isShown() && name.getText().toString().equals(stops[i].getLocation().getName()));
            }
        }

        // Follow centres the map on the vehicle and marks the button selected. A user taps it
        // after the details that the flyout loads when it opens, which a new load would cancel.
        JourneyFlyout flyout = (JourneyFlyout) map[0].getFlyout().getCurrentProvider();
        assertTrue(StartRunner.waitFor(activity, () -> flyout.getVehicleLoader().getLoadJob() != null
                && flyout.getVehicleLoader().getLoadJob().isCompleted(), 10000));
        View follow = map[0].getFlyout().findViewById(R.id.button_map_flyout_livemap_train_position);
        follow.performClick();
        HaconMarker followed = vehicle;
        BooleanSupplier centred = () -> {
            Point center = component.toPixels(component.getCenter(), null);
            Point point = component.toPixels(followed.position, null);
            return follow.isSelected() && Math.abs(center.x - point.x) < 20 && Math.abs(center.y - point.y) < 20;
        };
        assertTrue(StartRunner.waitFor(activity, centred, 10000));
        // Selected, the button shows another colour than unselected.
        ColorStateList tint = follow.getBackgroundTintList();
        assertTrue(tint.getColorForState(follow.getDrawableState(), 0) != tint.getColorForState(new int[] {android.R.attr.state_enabled}, 0));
        // Followed, the vehicle moves on from where Follow put it, and over the next load (a new
        // value of the live journeys) the centre stays on its marker.
        String put = String.valueOf(followed.position);
        Object loaded = map[0].getViewModel().getLiveJourneys().getValue();
        assertTrue(StartRunner.waitFor(activity, () -> !put.equals(String.valueOf(followed.position)), 10000));
        assertTrue(StartRunner.waitFor(activity, () -> map[0].getViewModel().getLiveJourneys().getValue() != loaded && centred.getAsBoolean(), 40000));

        // A second tap ends following and hands over to the camera that shows the journey: its
        // moves load nothing, and the next load comes after the 30 s pause. The tap comes when a
        // load has just ended.
        JobHolder jobs = map[0].getMapMarkerController().getLoadJobHolder();
        Object before = jobs.getExecutionJob();
        assertTrue(StartRunner.waitFor(activity, () -> jobs.getExecutionJob() != before && jobs.getPauseJob() != null, 35000));
        Object load = jobs.getExecutionJob();
        follow.performClick();
        assertTrue(!StartRunner.waitFor(activity, () -> jobs.getExecutionJob() != load, 5000) && !follow.isSelected());

        StartRunner.showStack(activity, "home");
        assertTrue(StartRunner.waitFor(activity, () -> map[0].getMapMarkerController().getLoadJobHolder().getPauseJob() == null
                && map[0].getMapMarkerController().getLoadJobHolder().getExecutionJob() == null, 5000));
    }
}
