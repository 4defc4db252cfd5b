package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.view.ProductSignetView;

/** The home screen: its modules (shortcuts, nearby departures with their lines from the HCI stub, planned connections). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Test
    public void homeShowsModulesWithNearbyDepartures() {
        // the user stands at the stub's main station
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.107);
        here.setLongitude(8.6625);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadow.simulateLocation(here);

        HostActivity activity = StartRunner.start("home");
        View root = activity.getWindow().getDecorView();
        boolean shown = StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("Talnolor Hauptbahnhof") && StartRunner.find(root, ProductSignetView.class) != null, 20000);
        String texts = StartRunner.texts(root);
        System.out.println("=== home ===\n" + texts);
        assertTrue(texts, shown);
        assertTrue(texts, texts.contains(activity.getString(de.talnolor.spf.R.string.haf_home_module_title_planned_connections)));
    }
}
