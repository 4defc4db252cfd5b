package talnolor

import android.app.Application

/**
 * Connection overview view model for this app.
 */
class AppViewModelFactory(
    application : Application
) : ConnectionOverviewViewModel(
    application,
    showOfflineMessage = true
)
