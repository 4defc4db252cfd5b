package talnolor

import de.talnolor.ticketing.TicketEosConnector

/**
 * Sets up the ticketing backend that the application's start skipped because the user still had
 * to pick one: once a backend is chosen, it is set up here.
 */
class BackendSelectionTask(scheduler: TaskScheduler?) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val context = activity?.applicationContext
        if (context != null && FeatureFlags.isEnabled(3)) {
            val connector = FeatureFlags.getFeature(TicketEosConnector::class.java)
            if (connector != null && connector.hasFeatureBackendSelectableByUser(context) &&
                !connector.isBackendSelectionRequired(context)
            ) {
                TicketBackendSetup.setup(context, connector)
            }
        }
        submit()
    }
}
