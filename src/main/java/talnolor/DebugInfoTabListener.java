/*
 * Switches the DebugInfoActivity's ViewPager to the page whose index equals the selected tab's
 * position. Unselect and reselect events are ignored.
 */
package talnolor;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.talnolor.app.debug.DebugInfoActivity;

public final class DebugInfoTabListener implements TabLayout.OnTabSelectedListener {
	public final DebugInfoActivity activity;

	public DebugInfoTabListener(DebugInfoActivity debugInfoActivity) {
		this.activity = debugInfoActivity;
	}

	// Shows the page that belongs to the given tab
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// A null tab yields a null id, so the position is read only for a real tab; a missing
		// ViewPager also means nothing happens.
		Integer tabId = tab == null ? null : Integer.valueOf(tab.getPosition());
		if (tabId != null) {
			DebugInfoActivity debugInfoActivity = this.activity;
			ViewPager viewPager = debugInfoActivity.getViewPager();
			if (viewPager != null) {
				viewPager.setCurrentItem(tab.getPosition());
			}
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}
}
