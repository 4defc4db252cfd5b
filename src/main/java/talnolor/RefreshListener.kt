/*
 * Sends a swipe-to-refresh gesture to a screen-specific reload, with the kind number given at
 * construction choosing the action.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val target: TalnolorScreen, private val kind: Int) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        // Each kind expects a matching screen type, so a mismatched target throws a
        // ClassCastException; any kind outside 0 to 3 resets the options.
        when (kind) {
            0 -> (target as KidsAppOverviewScreen).viewModel.connectionRepository.refresh()
            1 -> (target as TariffListScreen).tariffScreenViewModel.tariffLoader.loadConfig()
            2 -> (target as PushCenterMainScreen).viewModel.startRequest(
                target.requireContext(),
                true
            )


            3 -> (target as PushSubscriptionsFragment).activityViewModel.startRequest(
                target.requireContext(),
                true
            )

            else -> (target as OptionsFragment<*>).onOptionsReset()
        }
    }
}
