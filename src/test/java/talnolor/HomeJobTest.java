package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.talnolor.home.view.HomeModuleNearbyDeparturesView;
import de.talnolor.map.MapJobTest;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.view.ProductSignetView;

/** The home screen: its modules (shortcuts, nearby departures with their lines from the HCI stub, planned connections); far from every stop, the nearby module's empty text. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Test
    public void homeShowsModulesWithNearbyDepartures() {
        // the user stands at the stub's main station
        gps();
        MapJobTest.standAt(50.107, 8.6625);

        HostActivity activity = StartRunner.start("home");
        View root = activity.getWindow().getDecorView();
        boolean shown = StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("Talnolor Hauptbahnhof") && StartRunner.find(root, ProductSignetView.class) != null, 20000);
        String texts = StartRunner.texts(root);
        System.out.println("=== home ===\n" + texts);
        assertTrue(texts, shown);
        assertTrue(texts, texts.contains(activity.getString(de.talnolor.spf.R.string.haf_home_module_title_planned_connections)));
    }

    @Test
    public void nearbyDeparturesFarFromEveryStopSayNoResult() {
        gps();
        HostActivity activity = StartRunner.start("home");
        View root = activity.getWindow().getDecorView();
        // the position comes once the module is there, far from every stop
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.find(root, HomeModuleNearbyDeparturesView.class) != null
                && StartRunner.find(root, HomeModuleNearbyDeparturesView.class).departuresAdapter != null, 20000));
        MapJobTest.standAt(50.38, 8.95);
        String noResult = activity.getString(de.talnolor.spf.R.string.haf_home_module_nearby_departures_no_result_matching_filter);
        // the module's progress ends with its empty text
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains(noResult)
                && !activity.findViewById(de.talnolor.spf.R.id.home_module_progress).isShown(), 20000));
    }

    /** The GPS provider, switched on, of the app's location service. */
    static void gps() {
        // the app's one location service, kept in a static field, outlives an earlier test's application: start anew
        try {
            Field service = LocationServiceFactory.class.getDeclaredField("locationService");
            service.setAccessible(true);
            service.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }
}
