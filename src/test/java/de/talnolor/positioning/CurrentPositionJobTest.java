package de.talnolor.positioning;

import static de.talnolor.map.MapJobTest.findMap;
import static de.talnolor.map.MapJobTest.standAt;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.start.StartRunner;
import talnolor.HostActivity;

/**
 * The device's position (Android's location service) as the map uses it: the map opens on it, and
 * after the device moved the current position button brings the map to the new place and its
 * stops.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentPositionJobTest {

    static boolean shows(MapScreen map, String name) {
        for (Location location : map.getMapComponent().getAddedLocations()) {
            if (name.equals(location.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void currentPositionButtonFollowsTheDevice() {
        standAt(50.1105, 8.682);
        HostActivity activity = StartRunner.start("mobilitymap");
        MapScreen[] map = new MapScreen[1];
        assertTrue(StartRunner.waitFor(activity, () -> (map[0] = findMap(activity.getSupportFragmentManager())) != null
                && shows(map[0], "Marktplatz"), 15000));
        assertTrue(!shows(map[0], "Talnolor Hauptbahnhof"));

        standAt(50.107, 8.6625);
        map[0].getMapContent().findViewById(de.talnolor.android.map.R.id.button_map_current_position).performClick();
        assertTrue(StartRunner.waitFor(activity, () -> shows(map[0], "Talnolor Hauptbahnhof"), 15000));
        GeoPoint center = map[0].getMapComponent().getCenter();
        assertTrue(Math.abs(center.getLatitude() - 50.107) < 0.001 && Math.abs(center.getLongitude() - 8.6625) < 0.001);
    }
}
