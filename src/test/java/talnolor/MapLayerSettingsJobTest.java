/*
 * Drives the map screen through its layer settings dialog under Robolectric. The test sets a
 * position, starts the app on the map entry, clicks the map's settings button and polls until the
 * dialog's layer list shows the walk-circle layer and a ticked live-map row. The live-map checkbox
 * is looked up again by its label each time it is needed, so a row the RecyclerView rebinds after
 * a click is still found. Unticking it must reach the map's view model before the finish button
 * closes the dialog and the fragment leaves the manager.
 */
package talnolor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.android.map.R;
import de.talnolor.map.MapJobTest;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/**
 * The map's settings button opens its layer settings with the layers the map's configuration
 * has; switching the live map off there switches it off on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLayerSettingsJobTest {

    /**
     * Matches by exact label text and scans only the rows currently attached to the RecyclerView;
     * null means no attached row carries the label yet, which the polling callers treat as not
     * ready.
     */
    static CheckBox liveMapBox(RecyclerView layers, String label) {
        for (int i = 0; i < layers.getChildCount(); i++) {
            CheckBox box = layers.getChildAt(i).findViewById(R.id.check_map_overlay_layer_select);
            if (label.equals(box.getText().toString())) {
                return box;
            }
        }
        return null;
    }

    @Test
    public void theLiveMapLayerIsSwitchedOffInTheMapSettings() {
        MapJobTest.standAt(50.1105, 8.682);
        HostActivity activity = StartRunner.start("mobilitymap");
        MapScreen map = ConnectionSearchJobTest.await(activity, MapScreen.class);
        map.requireView().findViewById(R.id.button_map_settings).performClick();
        MapOverlayDialogFragment settings = ConnectionSearchJobTest.await(activity, MapOverlayDialogFragment.class);
        RecyclerView layers = settings.requireView().findViewById(R.id.list_map_overlay_layer);
        String liveMap = activity.getString(R.string.haf_livemap_show);
        // liveMapBox is called twice so that the null check guards the isChecked call. Requiring
        // the walk-circle entry as well shows the list was filled before the live-map state is
        // judged. The whole condition gets 10 s.
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(layers).contains(
                activity.getString(R.string.haf_map_walk_circle_switch)) && liveMapBox(layers, liveMap) != null
                && liveMapBox(layers, liveMap).isChecked(), 10000));
        // The box is fetched once for the click, but the wait below looks it up again rather than
        // reusing this reference.
        CheckBox liveMapBox = liveMapBox(layers, liveMap);
        liveMapBox.performClick();
        assertTrue(StartRunner.waitFor(activity, () -> !liveMapBox(layers, liveMap).isChecked(), 5000));
        // Reads the map's view model directly, because the checkbox state alone would not show
        // that the map itself changed.
        assertFalse(map.getViewModel().getLiveMapState().getValue().getEnabled());
        settings.requireView().findViewById(R.id.button_map_overlay_finish).performClick();
        // Closing passes only once no MapOverlayDialogFragment is found in the activity's fragment
        // manager.
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.find(activity.getSupportFragmentManager(), MapOverlayDialogFragment.class) == null, 5000));
    }
}
