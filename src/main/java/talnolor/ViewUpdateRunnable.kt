/*
 * Applies one boolean to one of four kinds of screen when run, and does nothing for any other
 * kind. Kind 0 toggles the map's offline notice, kind 1 the navigation banner's visibility, and
 * kinds 2 and 3 a swipe-refresh indicator. All branches touch views, so run() must execute on the
 * main thread.
 */
package talnolor

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.map.screen.MapScreen
import de.talnolor.navigation.view.NavigationBannerView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.ViewUtils

/**
 * Applies [flag] to the view state of [target]; [kind] selects the target type.
 */
class ViewUpdateRunnable(@JvmField val target: Any, @JvmField val flag: Boolean, @JvmField val kind: Int) :
		Runnable {

	override fun run() {
		when (kind) {
			0 -> {
				val screen = target as MapScreen
				val group = screen.notificationView
				// The tag acts as a presence check, so the offline notice is added at most once
				// and can be found again for removal.
				val offlineMessage = group.findViewWithTag<View>("offline_message")
				if (flag) {
					if (offlineMessage != null) {
						group.removeView(offlineMessage)
					}
					ViewUtils.removeAllViewsWithTag(group, MapHintType.BACKGROUND_TASK)
					ViewUtils.removeAllViewsWithTag(group, MapHintType.LOADING_INDICATOR)
				} else {
					// If the notice is already present, nothing changes, and the background and
					// loading hints stay as they are.
					if (offlineMessage == null) {
						val viewGroup: ViewGroup = LayoutInflater.from(screen.requireContext())
								.inflate(R.layout.haf_view_map_notification, group,
										false) as LinearLayoutCompat
						viewGroup.tag = "offline_message"
						val textView =
								viewGroup.findViewById<TextView>(R.id.map_notification_text)
						textView.setText(R.string.haf_map_notification_offline)
						ViewUtils.removeAllViewsWithTag(group, MapHintType.BACKGROUND_TASK)
						ViewUtils.removeAllViewsWithTag(group, MapHintType.LOADING_INDICATOR)
						group.announceForAccessibility(textView.text)
						group.addView(viewGroup)
					}
				}
			}
			1 -> {
				val banner = target as NavigationBannerView
				// The banner is visible only when it is enabled and flag is true; for example,
				// enabled with flag false hides it.
				ViewUtils.setVisible(banner, if (!banner.bannerEnabled || !flag) false else true)
			}
			2 -> {
				val screen = target as PushSubscriptionsFragment
				val refreshLayout = screen.swipeRefreshLayout
				// If there is no refresh layout, nothing is changed, including the view model's
				// loading state.
				if (refreshLayout != null) {
					// An already running refresh is left alone. Stopping a running refresh also
					// clears the loading state in the view model.
					if (flag && !refreshLayout.isRefreshing) {
						refreshLayout.isRefreshing = true
					} else if (!flag && refreshLayout.isRefreshing) {
						refreshLayout.isRefreshing = false
						screen.activityViewModel.loadingState.value = false
					}
				}
			}
			3 -> {
				val screen = target as ConnectionDetailsScreen
				val refreshLayout = screen.swipeRefreshLayout
				// A null refresh layout is skipped, but the overlay is still toggled; requireView
				// throws if the fragment has no view.
				refreshLayout?.isRefreshing = flag
				ViewUtils.setVisible(screen.requireView().findViewById<View>(de.talnolor.spf.R.id.overlay),
						flag)
			}
		}
	}
}
