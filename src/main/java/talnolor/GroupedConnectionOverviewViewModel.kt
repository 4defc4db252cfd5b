package talnolor

import android.app.Application

/**
 * Connection overview for screens opened with groups enabled
 * ("de.talnolor.planner.overview.enable_groups"); it offers the same search and result as the
 * plain overview, and shows the offline message like [DefaultConnectionOverviewViewModel].
 */
class GroupedConnectionOverviewViewModel(
    application: Application
) : ConnectionOverviewViewModel(
    application,
    showOfflineMessage = true
)
