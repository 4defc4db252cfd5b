package talnolor

import android.app.Application

/**
 * Connection overview view model for this app.
 */
class DefaultConnectionOverviewViewModel(
    application : Application
) : ConnectionOverviewViewModel(
    application,
    showOfflineMessage = true
)
