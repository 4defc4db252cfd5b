package talnolor;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.home.view.HomeModuleRssTabsView;
import de.talnolor.start.StartRunner;

/** The home screen's RSS tabs (HOME_MODULE_RSS_TABS) from the first start: one tab a stub channel, showing its items, which open on a tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeRssTabsJobTest {

    @Test
    public void homeShowsRssChannelsAsTabs() {
        // a first start on the home screen: the startup's news sync loads the feeds, which bring their tabs
        HostActivity activity = StartRunner.start("home");
        View root = activity.getWindow().getDecorView();
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("New timetable from 13 December"), 20000));

        // the second tab, with its own title, shows the second channel's items
        TabLayout tabs = find(root);
        assertNotEquals(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("Line 5: diversion at Market Square"), 20000));

        // a tap on the item opens it
        View item = StartRunner.find(root, TextView.class, "Line 5: diversion at Market Square");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertTrue(StartRunner.waitFor(activity, () -> activity.getSupportFragmentManager()
                .findFragmentById(de.talnolor.android.R.id.content_field_view1) instanceof NewsItemScreen, 5000));
    }

    /** The tab row of the RSS tabs module. */
    private static TabLayout find(View view) {
        if (view instanceof HomeModuleRssTabsView) {
            ViewGroup host = view.findViewById(de.talnolor.spf.R.id.home_module_tabs_pager);
            return (TabLayout) host.getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TabLayout found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
