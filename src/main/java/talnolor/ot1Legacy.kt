package talnolor

import android.util.TypedValue

// Out of the build (README).
// Branch of ViewUpdateRunnable (ViewUpdateRunnable.kt) that no caller in the tree reaches (its callers use kinds 0, 1, 2):
// it expects a connection list screen with a result list and a swipe refresh layout, which this
// tree's ConnectionListScreen (the host activity) is not (another version). Moved here as it stood.
@Suppress("unused")
private fun viewUpdateRunnableLegacyBranches(kind: Int, target: Any?, flag: Boolean) {
	when (kind) {
			else -> {
				val screen = target as ConnectionListScreen
				// The empty view is suppressed while loading, so it does not flash before results
				// arrive.
				screen.resultListView.setEmptyViewEnabled(!flag)
				val refreshLayout = screen.swipeRefreshLayout
				if (refreshLayout == null) return
				// The refresh is only changed when its state actually differs and the screen is
				// attached, since resources are read here.
				if (refreshLayout.isRefreshing != flag && screen.isAdded) {
					// Unit 1 is dip, so 24dp becomes 48px at density 2.0.
					screen.swipeRefreshLayout.setProgressViewOffset(false, 0,
							TypedValue.applyDimension(1, 24f, screen.resources.displayMetrics).toInt())
					screen.swipeRefreshLayout.isRefreshing = flag
				}
			}
	}
}
