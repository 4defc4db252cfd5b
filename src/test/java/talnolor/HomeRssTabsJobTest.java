package talnolor;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.home.view.HomeModuleRssTabsView;
import de.talnolor.start.StartRunner;

/** The home screen's RSS tabs (HOME_MODULE_RSS_TABS): one tab a stub channel, showing its items. */
@RunWith(RobolectricTestRunner.class)
public class HomeRssTabsJobTest {

    @Test
    public void homeShowsRssChannelsAsTabs() {
        // the news screen loads the stub's feeds, then the user goes home
        HostActivity activity = StartRunner.start("news");
        View root = activity.getWindow().getDecorView();
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains("Service changes"), 20000));
        StartRunner.showStack(activity, "home");
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("New timetable from 13 December"), 20000));

        // the second tab shows the second channel's items
        TabLayout tabs = find(root);
        tabs.getTabAt(1).select();
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("Line 5: diversion at Market Square"), 20000));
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
