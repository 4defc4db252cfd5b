package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.data.Location;
import de.talnolor.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tariff search from its menu entry: two stops picked by location search give the stub's tariffs. */
@RunWith(RobolectricTestRunner.class)
public class TariffSearchJobTest {

    @Test
    public void twoStopsGiveTariffs() {
        HostActivity activity = StartRunner.start("tariffsearch");
        View root = activity.getWindow().getDecorView();
        ViewGroup form = form(activity);
        // The form shows its start, destination and date before anything is picked.
        assertTrue(StartRunner.texts(form).startsWith(activity.getString(de.talnolor.spf.R.string.haf_hint_start) + "\n"
                + activity.getString(de.talnolor.spf.R.string.haf_hint_target) + "\n" + activity.getString(de.talnolor.spf.R.string.haf_date_now)));
        pick(activity, form.getChildAt(0), "Marktplatz");
        pick(activity, form.getChildAt(1), "Flughafen");
        form.getChildAt(3).performClick();
        StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains("EUR"), 10000);
        String texts = StartRunner.texts(root);
        // the stub's single fare across its two zones (Marktplatz: Stadt, Flughafen: Umland)
        assertTrue(texts, texts.contains("Einzelfahrt Stadt, Umland") && texts.contains("4.30 EUR"));
    }

    /** A search without destination stays on the form and says that the destination is missing. */
    @Test
    public void missingDestinationIsNamed() {
        HostActivity activity = StartRunner.start("tariffsearch");
        ViewGroup form = form(activity);
        pick(activity, form.getChildAt(0), "Zoo");
        form.getChildAt(3).performClick();
        String missing = activity.getString(de.talnolor.spf.R.string.haf_error_search_INPUT_INCOMPLETE_TARGET);
        StartRunner.waitFor(activity, () -> missing.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        assertEquals(missing, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** A search for a stop that the server does not know ends with the server's error, not silently. */
    @Test
    public void unknownStopGivesTheServersError() {
        HostActivity activity = StartRunner.start("tariffsearch");
        LoadError[] error = {null};
        TariffSearchLoader loader = new TariffSearchLoader(activity);
        loader.setCallback(new EventHandler() {
            @Override public void handle(TariffData data) { }
            @Override public void onError(LoadError e) { error[0] = e; }
            @Override public void onFinish() { }
            @Override public void onCancel() { }
        });
        loader.execute(new TariffSearchParams(Location.createLocation("A=1@O=Marktplatz@X=8682000@Y=50110500@L=900000002@"),
                Location.createLocation("A=1@O=Nirgendwo@L=999999999@"), null, null));
        assertTrue(StartRunner.waitFor(activity, () -> error[0] != null, 10000));
        assertEquals(LoadError.RequestErrorCode.ONLINE_MATCH_FAILED, error[0].getErrorCode());
    }

    private static ViewGroup form(HostActivity activity) {
        return (ViewGroup) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TariffSearchFragment).findFirst().get().requireView();
    }

    /** Opens the location search from the button, types the name and picks the stop it lists. */
    private static void pick(HostActivity activity, View button, String name) {
        button.performClick();
        StartRunner.waitFor(activity, () -> activity.findViewById(de.talnolor.android.R.id.input_location_search) != null, 5000);
        EditText input = activity.findViewById(de.talnolor.android.R.id.input_location_search);
        input.setText(name);
        RecyclerView list = activity.findViewById(de.talnolor.android.R.id.list_location_search_suggestions);
        StartRunner.waitFor(activity, () -> row(list, name) != null, 5000);
        row(list, name).performClick();
        StartRunner.waitFor(activity, () -> activity.findViewById(de.talnolor.android.R.id.input_location_search) == null
                && ((android.widget.TextView) button).getText().toString().equals(name), 5000);
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartRunner.texts(list.getChildAt(i)).startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
