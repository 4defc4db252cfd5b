package talnolor;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.talnolor.app.debug.DebugInfoActivity;

/**
 * Only selection is handled; a and b do nothing.
 */
public final class DebugInfoTabListener implements TabLayout.c {
	public final DebugInfoActivity activity;

	public DebugInfoTabListener(DebugInfoActivity debugInfoActivity) {
		this.activity = debugInfoActivity;
	}

	// Shows the page that belongs to the given tab
	@Override // com.google.android.material.tabs.TabLayout.c
	public void c(TabLayout.Tab tab) {
		// A null tab or a missing view pager leaves the current page unchanged.
		Integer tabId = tab == null ? null : Integer.valueOf(tab.position);
		if (tabId != null) {
			DebugInfoActivity debugInfoActivity = this.activity;
			ViewPager viewPager = debugInfoActivity.getViewPager();
			if (viewPager != null) {
				viewPager.setCurrentItem(tab.position);
			}
		}
	}

	@Override // com.google.android.material.tabs.TabLayout.c
	public void a(TabLayout.Tab tab) {
	}

	@Override // com.google.android.material.tabs.TabLayout.c
	public void b(TabLayout.Tab tab) {
	}
}
