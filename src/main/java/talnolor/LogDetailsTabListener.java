/*
 * Keeps a ViewPager in step with a TabLayout on the log details screen by paging to each newly
 * selected tab.
 */
package talnolor;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.talnolor.app.debug.LogDetailsActivity;

public final class LogDetailsTabListener implements TabLayout.OnTabSelectedListener {
    public final LogDetailsActivity activity;

    public LogDetailsTabListener(LogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A null tab yields a null position and nothing happens.
        Integer position = tab == null ? null : Integer.valueOf(tab.getPosition());
        if (position != null) {
            ViewPager mViewPager = this.activity.getViewPager();
            // If the activity has no pager yet, the selection is ignored.
            if (mViewPager != null) {
                mViewPager.setCurrentItem(tab.getPosition());
            }
        }
    }

    /**
     * Unselect and reselect need no action, since only selection changes the page.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

}
