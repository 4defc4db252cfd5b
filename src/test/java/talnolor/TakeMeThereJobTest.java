package talnolor;

import static de.talnolor.ui.planner.ConnectionSearchJobTest.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereIntentsKt;
import de.talnolor.start.StartRunner;

/** Take-me-there: a new item gets a stop in its editor, is saved and shows in the home module. */
@RunWith(RobolectricTestRunner.class)
public class TakeMeThereJobTest {

    @Test
    public void newItemShowsOnHome() throws Exception {
        HostActivity activity = StartRunner.start("home");
        View root = activity.getWindow().getDecorView();
        // the home module's edit entry opens the editTakeMe screen
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains(
                activity.getString(de.talnolor.spf.R.string.haf_nav_title_edit_take_me)), 10000));

        // the host's take-me-there intent for an item not stored yet opens the item's editor
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(activity, new Intent(Intent.ACTION_VIEW)
                .putExtra(TakeMeThereIntentsKt.EXTRA_TAKE_ME_THERE_ITEM, "Arbeit"));
        TakeMeThereRequest editor = await(activity, TakeMeThereRequest.class);
        editor.requireView().findViewById(de.talnolor.spf.R.id.button_takemethere_location).performClick();
        // a stop of stubs/hci/timetable.json, as the location search hands it on a tap
        await(activity, LocationSearchFragment.class).setLocation(new Location("Marktplatz", 900000002, 8682000, 50110500));
        editor = await(activity, TakeMeThereRequest.class);
        editor.requireView().findViewById(de.talnolor.spf.R.id.button_save).performClick();

        StartRunner.showStack(activity, "home");
        // the take-me-there module of the home screen lists the new item
        boolean shown = StartRunner.waitFor(activity, () -> {
            View module = root.findViewById(de.talnolor.spf.R.id.home_module_takeme_view);
            return module != null && module.isShown() && StartRunner.texts(module).contains("Arbeit");
        }, 10000);
        assertTrue(StartRunner.texts(root), shown);
    }
}
